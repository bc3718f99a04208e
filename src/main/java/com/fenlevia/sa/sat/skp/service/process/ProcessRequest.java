package com.fenlevia.sa.sat.skp.service.process;

import com.fenlevia.sa.sat.skp.config.SeConfig;
import com.fenlevia.sa.sat.skp.context.SeContext;
import com.fenlevia.sa.sat.skp.dto.SatReqHeader;

/**
 * Builds request headers: codes, the config's request type, a running message id, the encryption
 * flag and the body length.
 */
public class ProcessRequest {
	private static short msgId = 0;

	public static synchronized SatReqHeader setReqHeader(int bodyLen, byte[] code, byte encryption) {
		SatReqHeader header = new SatReqHeader();
		header.setMajorCode(code[0]);
		header.setMinorCode(code[1]);
		SeConfig config = SeContext.getInstance().getSeConfig();
		header.setReqType(config != null ? config.getReqType() : 0);
		header.setMsgId(++msgId);
		header.setEncryption(encryption);
		header.setReserved(0);
		header.setBodyLen(bodyLen);
		return header;
	}
}
