/*
 * Encodes and decodes a command reply: command type byte, detail byte, 4-byte datum length and the
 * datum bytes. ContentReqUic copies its decoded fields into one of these and returns its getData
 * result. This class's own goWork returns null.
 */
package com.fenlevia.sa.sat.skp.dto.content;

import com.fenlevia.sa.sat.skp.util.ByteUtil;

public class ContentResUic implements IContentPacket{
	private byte cmdType;
	private byte cmdDetail;
	private int datumLen;
	private byte[] datum;
	
	private int dataSize;
	
	private final int sizeCmdType   = 1;
	private final int sizeCmdDetail = 1;
	private final int sizeDatumLen  = 4;
	
	public ContentResUic(){}
	
	@Override
	public void displayData() {
	}
	
	/**
	 * The buffer length is 6 plus datumLen, so datumLen 4 gives 10 bytes with the datum at offset
	 * 6.
	 */
	@Override
	public byte[] getData() {
		dataSize = 0;
		dataSize += sizeCmdType;
		dataSize += sizeCmdDetail;
		dataSize += sizeDatumLen;
		dataSize += datumLen;
		
		byte[] buf = new byte[dataSize];
		int offset = 0;
		
		ByteUtil.setbyte(buf, offset, cmdType);
		offset += sizeCmdType;
		ByteUtil.setbyte(buf, offset, cmdDetail);
		offset += sizeCmdDetail;
		ByteUtil.setint(buf, offset, datumLen);
		offset += sizeDatumLen;
		if (datumLen > 0) {
			ByteUtil.setbytes(buf, offset, datum);
			offset += datumLen;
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
		cmdType = ByteUtil.getbyte(buf, offset);
		offset += 1;
		cmdDetail = ByteUtil.getbyte(buf, offset);
		offset += 1;
		datumLen = ByteUtil.getint(buf, offset);
		offset += 4;
		// The datum is read only when the length is positive, after checking that it fits in the
		// remaining bytes. Otherwise the previous datum stays.
		if (datumLen > 0) {
			if (datumLen > buf.length - offset) {
				throw new IllegalArgumentException("Datum length exceeds packet size: " + datumLen);
			}
			datum = ByteUtil.getbytes(buf, offset, datumLen);
			offset += datumLen;
		}
		// The returned value is the size from the last getData, or zero if getData never ran.
		return dataSize;
	}
	
	public byte getCmdType() {
		return cmdType;
	}
	public void setCmdType(byte cmdType) {
		this.cmdType = cmdType;
	}
	public byte getCmdDetail() {
		return cmdDetail;
	}
	public void setCmdDetail(byte cmdDetail) {
		this.cmdDetail = cmdDetail;
	}
	public int getDatumLen() {
		return datumLen;
	}
	public void setDatumLen(int datumLen) {
		this.datumLen = datumLen;
	}
	public byte[] getDatum() {
		return datum;
	}
	public void setDatum(byte[] datum) {
		this.datum = datum;
	}
}
