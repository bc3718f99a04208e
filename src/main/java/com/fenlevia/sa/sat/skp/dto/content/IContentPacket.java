package com.fenlevia.sa.sat.skp.dto.content;

import java.io.UnsupportedEncodingException;

/**
 * Each packet converts itself to and from bytes. In every implementation here, getDataSize is
 * meaningful only after getData has run.
 */
public interface IContentPacket {
	
	public void displayData();
	
	//Packet -> byte[]
	public byte[] getData() throws UnsupportedEncodingException;
	
	//Packet len
	public int getDataSize();
	
	//Handles a request and returns the response bytes
	public byte[] goWork(Object req, Object boolFlag);
	
	//byte[] -> Packet
	public int setData(byte[] bytes) throws UnsupportedEncodingException;
}
