package com.fenlevia.sa.sat.skp.service.dto;

import com.fenlevia.sa.sat.skp.dto.ISatPacket;

/**
 * One request waiting in the send buffer: its body packet and transaction code.
 */
public class RequestObj {
	private ISatPacket reqBody;
	private byte[] trCode;

	public ISatPacket getReqBody() {
		return reqBody;
	}

	public void setReqBody(ISatPacket reqBody) {
		this.reqBody = reqBody;
	}

	public void setTrCode(byte[] trCode) {
		this.trCode = trCode;
	}
}
