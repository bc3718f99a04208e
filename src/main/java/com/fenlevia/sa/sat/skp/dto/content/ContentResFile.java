/*
 * Encodes and decodes a file reply: a request type byte, a file type byte, a 4-byte name length
 * and a 4-byte data length, then the UTF-8 name and the raw file bytes. Both lengths come before
 * both variable parts. The lengths are supplied through setters and are not derived from fileName
 * or fileData, so they must match the UTF-8 byte count of the name and the size of the data array.
 */
package com.fenlevia.sa.sat.skp.dto.content;

import com.fenlevia.sa.sat.skp.util.ByteUtil;

import java.io.UnsupportedEncodingException;

public class ContentResFile implements IContentPacket{
	private byte 	reqType;
	private byte	fileType;
	private int 	fileNameLen;
	private String 	fileName;
	private int 	fileDataLen;
	private byte[]  fileData;
	
	/**
	 * Held as a long and cast to int both when the buffer is allocated and when the size is
	 * reported.
	 */
	private long dataSize;
	
	private final int sizeReqType    = 1;
	private final int sizeFileType   = 1;
	private final int sizeFileNameLen = 4;
	private final int sizeFileDataLen = 4;
	
	public ContentResFile(){}
	
	public byte[] goWork() {
		return null;
	}
	
	public byte getFileType() {
		return fileType;
	}

	public void setFileType(byte fileType) {
		this.fileType = fileType;
	}
	
	public void displayData() {
	}
	
	/**
	 * For example, a 5-byte name and 100 data bytes give 1+1+4+5+4+100 = 115 bytes.
	 */
	@Override
	public byte[] getData() throws UnsupportedEncodingException {
		dataSize = 0;
		dataSize += sizeReqType;
		dataSize += sizeFileType;
		dataSize += sizeFileNameLen;
		dataSize += fileNameLen;
		dataSize += sizeFileDataLen;
		dataSize += fileDataLen;
		
		byte[] buf = new byte[(int) dataSize];
		int offset = 0;
		
		ByteUtil.setbyte(buf, offset, reqType);
		offset += sizeReqType;
		ByteUtil.setbyte(buf, offset, fileType);
		offset += sizeFileType;
		ByteUtil.setint(buf, offset, fileNameLen);
		offset += sizeFileNameLen;
		ByteUtil.setint(buf, offset, fileDataLen);
		offset += sizeFileDataLen;
		
		if (fileNameLen > 0) {
			ByteUtil.setbytes(buf, offset, fileName.getBytes("UTF-8"));
			offset += fileNameLen;
		}
		
		// If fileData is null while its length is positive, that region is left zero-filled.
		if (fileDataLen > 0 && fileData != null) {
			ByteUtil.setbytes(buf, offset, fileData);
			offset += fileDataLen;
		}
		
		return buf;
	}
	
	@Override
	public int getDataSize() {
		return (int)dataSize;
	}
	
	@Override
	public byte[] goWork(Object req, Object obj) {
		return null;
	}
	
	@Override
	public int setData(byte[] buf) throws UnsupportedEncodingException {
		int offset = 0;
		reqType = ByteUtil.getbyte(buf, offset);
		offset += 1;
		fileType = ByteUtil.getbyte(buf, offset);
		offset += 1;
		fileNameLen = ByteUtil.getint(buf, offset);
		offset += 4;
		fileDataLen = ByteUtil.getint(buf, offset);
		offset += 4;
		// Each variable part is read only when its length is positive, and is rejected if it runs
		// past the buffer. When a length is zero, the name or data field keeps its earlier value.
		if (fileNameLen > 0) {
			if (fileNameLen > buf.length - offset) {
				throw new IllegalArgumentException("File name length exceeds packet size: " + fileNameLen);
			}
			fileName = new String(ByteUtil.getbytes(buf, offset, fileNameLen), "UTF-8");
			offset += fileNameLen;
		}
		if (fileDataLen > 0) {
			if (fileDataLen > buf.length - offset) {
				throw new IllegalArgumentException("File data length exceeds packet size: " + fileDataLen);
			}
			fileData = ByteUtil.getbytes(buf, offset, fileDataLen);
			offset += fileDataLen;
		}
		// Returns the size computed by the last getData, not the number of bytes read.
		return (int)dataSize;
	}
	
	public byte getReqType() {
		return reqType;
	}
	public void setReqType(byte reqType) {
		this.reqType = reqType;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public int getFileNameLen() {
		return fileNameLen;
	}
	public void setFileNameLen(int fileNameLen) {
		this.fileNameLen = fileNameLen;
	}
	public byte[] getFileData() {
		return fileData;
	}
	public void setFileData(byte[] fileData) {
		this.fileData = fileData;
	}

	public long getFileDataLen() {
		return fileDataLen;
	}

	public void setFileDataLen(int fileDataLen) {
		this.fileDataLen = fileDataLen;
	}
}
