/*
 * Decodes a request message laid out as a type byte, a detail byte, a 4-byte length and that many
 * message bytes, then answers it by echoing the same four fields back through a ContentResMsg.
 * goWork takes the raw body out of a SatReq2002, passes it to setData, then serializes the
 * response. getData writes the same layout for this object itself.
 */
package com.fenlevia.sa.sat.skp.dto.content;

import com.fenlevia.sa.sat.skp.dto.SatReq2002;
import com.fenlevia.sa.sat.skp.util.ByteUtil;

public class ContentReqMsg implements IContentPacket{
	private byte msgType;
	private byte msgDetail;
	private int msgLen;
	private byte[] msg;
	
	/**
	 * getData sets this to the total encoded length, so it stays zero until getData first runs.
	 */
	private int dataSize;
	
	private final int sizeMsgType = 1;
	private final int sizeMsgDetail = 1;
	private final int sizeMsgLen = 4;
	
	public ContentReqMsg(){}
	
	public void displayData() {
	}
	
	/**
	 * The size is 6 header bytes plus msgLen, so msgLen 10 gives a 16-byte buffer. When msgLen is
	 * positive, msg must hold msgLen bytes.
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
		//Request
		SatReq2002 reqPacket = (SatReq2002)req;
		
		// With no contents, the fields from an earlier setData or setter calls stay in place and
		// are echoed back.
		if (reqPacket.getContentLen() > 0) {
			this.setData(reqPacket.getContents());
		}
		this.displayData();

		//Response
		ContentResMsg retPacket = new ContentResMsg();
		retPacket.setMsgType(msgType);
		retPacket.setMsgDetail(msgDetail);
		retPacket.setMsgLen(msgLen);
		retPacket.setMsg(msg);
		
		return retPacket.getData();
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
		if (msgLen > 0) {
			if (msgLen > buf.length - offset) {
				throw new IllegalArgumentException("Message length exceeds packet size: " + msgLen);
			}
			msg = ByteUtil.getbytes(buf, offset, msgLen);
		}
		offset += msgLen;
		// Returns the size left by the last getData, not the number of bytes consumed here.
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
