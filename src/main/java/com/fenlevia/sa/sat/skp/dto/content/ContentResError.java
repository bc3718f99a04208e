/*
 * Encodes and decodes an error reply made of a 6-byte code, a 4-byte message length and the
 * message in UTF-8. The constructor sets only the code and the text. errorMsgLen must therefore be
 * set to the UTF-8 byte count of the message before getData runs, or the message is dropped.
 */
package com.fenlevia.sa.sat.skp.dto.content;

import com.fenlevia.sa.sat.skp.util.ByteUtil;

import java.io.UnsupportedEncodingException;

public class ContentResError implements IContentPacket{
	private String errorCode;
	private int errorMsgLen;
	private String errorMsg;
	
	private int dataSize;
	private final int sizeErrorCode = 6;
	private final int sizeErrorMsgLen = 4;
	
	public ContentResError(String errorCode, String errorMsg){
		this.errorCode = errorCode;
		this.errorMsg  = errorMsg;
	}
	
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public int getErrorMsgLen() {
		return errorMsgLen;
	}
	public void setErrorMsgLen(int errorMsgLen) {
		this.errorMsgLen = errorMsgLen;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	
	public void displayData() {
	}
	
	@Override
	public byte[] getData() throws UnsupportedEncodingException {
		dataSize = 0;
		dataSize += sizeErrorCode;
		dataSize += sizeErrorMsgLen;
		dataSize += errorMsgLen;
		
		byte[] buf = new byte[dataSize];
		int offset = 0;
		
		// The code fills a 6-byte slot, encoded with the platform default charset. A null code
		// throws here.
		ByteUtil.setbytes(buf, offset, errorCode.getBytes());
		offset += sizeErrorCode;
		ByteUtil.setint(buf, offset, errorMsgLen);
		offset += sizeErrorMsgLen;
		if (errorMsgLen > 0) {
			ByteUtil.setbytes(buf, offset, errorMsg.getBytes("UTF-8"));
			offset += errorMsgLen;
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
	public int setData(byte[] buf) throws UnsupportedEncodingException {
		int offset = 0;
		// The decoded code keeps all 6 bytes, including any padding zeros.
		errorCode = new String(ByteUtil.getbytes(buf, offset, sizeErrorCode));
		offset += 6;
		
		errorMsgLen = ByteUtil.getint(buf, offset);
		offset += 4;
		// Rejects negative lengths and lengths that run past the end of the buffer. A zero length
		// decodes to an empty message.
		if (errorMsgLen < 0 || errorMsgLen > buf.length - offset) {
			throw new IllegalArgumentException("Error message length exceeds packet size: " + errorMsgLen);
		}
		
		errorMsg = new String(ByteUtil.getbytes(buf, offset, errorMsgLen), "UTF-8");
		offset += errorMsgLen;
		
		return 0;
	}
	
}
