/*
 * Response body of a 24-byte sessKey and a single result byte, 25 bytes in total. getData writes
 * sessKey from offset 0 and result at offset 24. setData reads them back from the same positions
 * and records 25 as dataSize.
 */
package com.fenlevia.sa.sat.skp.dto;

import com.fenlevia.sa.sat.skp.util.ByteUtil;

public class SatRes1004 implements ISatPacket
{

    // Data

    /**
     * sessKey 24byte
     */
    private String sessKey = null;


    private byte result;

    // data Size
    private final int sizeSessKey = 24;
    private final int sizeResult = 1;

    private int dataSize = 0;

    /**
     * dataSize stays 0 until getData or setData runs.
     */
    public SatRes1004() {
        this.dataSize = 0;
    }

    @Override
    public void displayData()
    {

    }


    @Override
    public byte[] getData() {
        this.dataSize = 0;
        this.dataSize += sizeSessKey;
        this.dataSize += sizeResult;

        byte[] data = new byte[this.dataSize];

        int curPos = 0;

        // Unlike the other bodies, sessKey is neither trimmed nor checked for blank-only text, so
        // a value decoded by setData is written back with its padding characters as decoded.
        if ( sessKey!=null && !sessKey.equals("")) {
            ByteUtil.setbytes(data, curPos, sessKey.getBytes());
        }
        curPos += sizeSessKey;
        ByteUtil.setbyte(data, curPos, result);
        return data;
    }


    @Override
    public int getDataSize() {
        return dataSize;
    }


    @Override
    public int setData(byte[] data)
    {
        int curPos = 0;
        sessKey = new String( ByteUtil.getbytes(data, curPos, sizeSessKey));

        curPos += sizeSessKey;

        result = ByteUtil.getbyte(data, curPos);
        curPos += sizeResult;

        this.dataSize = curPos ;

        return dataSize;
    }

    public String getSessKey() {
        return sessKey;
    }

    public void setSessKey(String sessKey) {
        this.sessKey = sessKey;
    }

    public byte getResult() {
        return result;
    }

    public void setResult(byte result) {
        this.result = result;
    }
}
