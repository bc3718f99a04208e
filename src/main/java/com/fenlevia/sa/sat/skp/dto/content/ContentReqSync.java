/*
 * Carries a fixed 24-byte match key in both directions. getData writes the key into a zero-filled
 * 24-byte buffer, and setData reads the first 24 bytes back into a string. goWork produces no
 * response and returns null.
 */
package com.fenlevia.sa.sat.skp.dto.content;

import com.fenlevia.sa.sat.skp.util.ByteUtil;

public class ContentReqSync implements IContentPacket{
	private String matchKey;
	
	private int dataSize;
	private final int sizeMatchKey = 24;

	public ContentReqSync(){}
	
	public String getMatchKey() {
		return matchKey;
	}

	public void setMatchKey(String matchKey) {
		this.matchKey = matchKey;
	}

	public void displayData() {
	}
	
	@Override
	public byte[] getData() {
		dataSize = 0;
		dataSize += sizeMatchKey;
		
		byte[] buf = new byte[dataSize];
		int offset = 0;
		
		// A null or blank key yields 24 zero bytes. Key bytes are encoded with the platform
		// default charset.
		if (matchKey != null && !matchKey.trim().equals("")) {
			ByteUtil.setbytes(buf, offset, matchKey.getBytes());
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
		
		matchKey = new String(ByteUtil.getbytes(buf, offset, sizeMatchKey));
		offset += sizeMatchKey;
		
		return dataSize;
	}
	
}
