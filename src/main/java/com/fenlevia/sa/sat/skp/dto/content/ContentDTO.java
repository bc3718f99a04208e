/*
 * Holds one content item's service type, message type, detail byte, payload text, and file name
 * with its length, as plain mutable fields with no validation. Beyond the accessors, toString and
 * clear are the only methods.
 */
package com.fenlevia.sa.sat.skp.dto.content;

public class ContentDTO {
	
	private byte msgType;
	private String svcType;
	private String data;
	private String fileName;
	private byte detail;
	private int fileNameLen;

	
	public String getSvcType() {
		return svcType;
	}
	public void setSvcType(String svcType) {
		this.svcType = svcType;
	}
	public void setMsgType(byte msgType) {
		this.msgType = msgType;
	}
	public byte getMsgType() {
		return msgType;
	}
	public byte getDetail() {
		return detail;
	}
	public void setDetail(byte detail) {
		this.detail = detail;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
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
	/**
	 * Builds a one-line summary between runs of asterisks. The data field is left out, so a large
	 * payload never ends up in the text.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("*******");
		sb.append("svcType:").append(svcType).append(",");
		sb.append("detail:").append(detail).append(",");
		sb.append("msgType:").append(msgType).append(",");
		sb.append("filename:").append(fileName).append(",");
		sb.append("filenameLen:").append(fileNameLen);
		sb.append("*******");
		return sb.toString();
	}
	/**
	 * Resets the fields to null or zero so the instance can be reused, but fileNameLen keeps its
	 * old value.
	 */
	public void clear() {
		this.data = null;
		this.svcType =null;
		this.detail = 0;
		this.msgType = 0;
		this.fileName = null;
	}
	
}
