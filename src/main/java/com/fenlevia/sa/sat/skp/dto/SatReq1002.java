/*
 * Holds four text fields of a fixed 61-byte request body and converts them to and from bytes.
 * getData lays sessKey, mdn, version and termType end to end in slots of 24, 12, 9 and 16 bytes,
 * and setData reads the same slots back as strings. Both paths use the same order and slot widths,
 * so a change to one size must be made in both.
 */
package com.fenlevia.sa.sat.skp.dto;

import com.fenlevia.sa.sat.skp.util.ByteUtil;

public class SatReq1002 implements ISatPacket {

    // Data

    /**
     * sessKey 24byte
     */
    private String sessKey = null;

    /**
     * mdn 12byte
     */
    private String mdn = null;

    /**
     * version 9byte
     */
    private String version = null;

    /**
     * termType 16byte
     */
    private String termType = null;

    // data Size
    private final int sizeSessKey = 24;
    private final int sizeMdn = 12;
    private final int sizeVersion = 9;
    private final int sizeTermType = 16;

    private int dataSize = 0;

    /**
     * Sets dataSize to 61 up front so getDataSize is already correct before any encode or decode.
     */
    public SatReq1002() {
        this.dataSize += sizeSessKey;
        this.dataSize += sizeMdn;
        this.dataSize += sizeVersion;
        this.dataSize += sizeTermType;
    }


    public byte[] getData()
    {
        // Recomputes the 61-byte total on each call, replacing any value passed to setDataSize.
        dataSize = 0;
        this.dataSize += sizeSessKey;
        this.dataSize += sizeMdn;
        this.dataSize += sizeVersion;
        this.dataSize += sizeTermType;
        byte[] data = new byte[dataSize];

        int curPos = 0;

        // A null or blank field leaves its slot as the zero bytes of the new array; otherwise the
        // trimmed value is turned into bytes with String.getBytes, which uses the platform default
        // charset.
        if ( sessKey != null && !sessKey.trim().equals("") ) {
            ByteUtil.setbytes(data, curPos, sessKey.trim().getBytes());
        }

        // curPos advances by the full slot width whether or not anything was written, which keeps
        // the later fields at offsets 24, 36 and 45.
        curPos += sizeSessKey;

        if ( mdn != null && !mdn.trim().equals("") ) {
            ByteUtil.setbytes(data, curPos, mdn.trim().getBytes());
        }

        curPos += sizeMdn;

        if ( version != null && !version.trim().equals("") ) {
            ByteUtil.setbytes(data, curPos, version.trim().getBytes());
        }

        curPos += sizeVersion;

        if ( termType != null && !termType.trim().equals("") ) {
            ByteUtil.setbytes(data, curPos, termType.trim().getBytes());
        }

        return data;
    }


    @Override
    public int setData(byte[] data)
    {
        int curPos = 0;
        // Each decoded string spans its whole slot, so zero padding comes back as NUL characters;
        // getData trims them off again because String.trim drops every character up to and
        // including a space.
        sessKey = new String( ByteUtil.getbytes(data, curPos, sizeSessKey));

        curPos += sizeSessKey;

        mdn = new String( ByteUtil.getbytes(data, curPos, sizeMdn));

        curPos += sizeMdn;
        version = new String( ByteUtil.getbytes(data, curPos, sizeVersion));

        curPos += sizeVersion;
        termType = new String( ByteUtil.getbytes(data, curPos, sizeTermType));

        this.dataSize = curPos + sizeTermType;

        return dataSize;
    }

    @Override
    public void displayData()
    {

    }


    public String getSessKey() {
        return sessKey;
    }


    public void setSessKey(String sessKey) {
        this.sessKey = sessKey;
    }


    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }


    public int getDataSize()
    {
        return this.dataSize;
    }


    public String getMdn() {
        return mdn;
    }


    public void setMdn(String mdn) {
        this.mdn = mdn;
    }


    public String getVersion() {
        return version;
    }


    public void setVersion(String version) {
        this.version = version;
    }


    public String getTermType() {
        return termType;
    }


    public void setTermType(String termType) {
        this.termType = termType;
    }

}
