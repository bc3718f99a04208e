/*
 * Encodes and decodes a message reply with the same layout as the request: type byte, detail byte,
 * 4-byte length, then the message bytes. ContentReqMsg fills one of these and calls getData to
 * produce its answer. goWork here does nothing and returns null.
 */
package com.fenlevia.sa.sat.skp.dto.content;

import com.fenlevia.sa.sat.skp.util.ByteUtil;

public class ContentResMsg implements IContentPacket{
	private byte msgType;
	private byte msgDetail;
	private int  msgLen;
	private byte[] msg;
	
	private int dataSize;
	
	private final int sizeMsgType    = 1;
	private final int sizeMsgDetail  = 1;
	private final int sizeMsgLen     = 4;
	
	public ContentResMsg(){}
	
	public void displayData() {
	}

	/**
	 * The total is 6 plus msgLen. msg is copied only when msgLen is positive, so a zero length
	 * gives a 6-byte header-only packet.
	 */
	@Override
	public byte[] getData() {
		dataSize = 0;
		dataSize += sizeMsgType;
		dataSize += sizeMsgDetail;
		dataSize += sizeMsgLen;
		dataSize += msgLen;
		
		byte[] buf = new byte[dataSize];
		int offset = 0;
		
		ByteUtil.setbyte(buf, offset, msgType);
		offset += sizeMsgType;
		ByteUtil.setbyte(buf, offset, msgDetail);
		offset += sizeMsgDetail;
		ByteUtil.setint(buf, offset, msgLen);
		offset += sizeMsgLen;
		if (msgLen > 0) {
			ByteUtil.setbytes(buf, offset, msg);
			offset += msgLen;
		}
		return buf;
	}
	
	@Override
	public int getDataSize() {
		return dataSize;
	}
	
	@Override
	public byte[] goWork(Object req, Object obj) {
		return null;
	}
	
	@Override
	public int setData(byte[] buf) {
		int offset = 0;
		msgType = ByteUtil.getbyte(buf, offset);
		offset += 1;
		msgDetail = ByteUtil.getbyte(buf, offset);
		offset += 1;
		msgLen = ByteUtil.getint(buf, offset);
		offset += 4;
		// Negative or overlong lengths are rejected. A zero length still replaces msg with an
		// empty copy.
		if (msgLen < 0 || msgLen > buf.length - offset) {
			throw new IllegalArgumentException("Message length exceeds packet size: " + msgLen);
		}
		msg = ByteUtil.getbytes(buf, offset, msgLen);
		offset += msgLen;
		// Returns the size left by the last getData.
		return dataSize;
	}
	
	public byte getMsgType() {
		return msgType;
	}
	public void setMsgType(byte msgType) {
		this.msgType = msgType;
	}
	public byte getMsgDetail() {
		return msgDetail;
	}
	public void setMsgDetail(byte msgDetail) {
		this.msgDetail = msgDetail;
	}
	public int getMsgLen() {
		return msgLen;
	}
	public void setMsgLen(int msgLen) {
		this.msgLen = msgLen;
	}
	public byte[] getMsg() {
		return msg;
	}
	public void setMsg(byte[] msg) {
		this.msg = msg;
	}
}
