/*
 * Carries a single long timestamp as an 8-byte body: getData writes it at offset 0, and setData
 * reads it back from there.
 */
package com.fenlevia.sa.sat.skp.dto;

import com.fenlevia.sa.sat.skp.util.ByteUtil;

public class SatReq2001 implements ISatPacket
{

    private long timeStamp;
    private final int sizeTimeStamp = 8;

    private int dataSize = 0;

    @Override
    public byte[] getData()
    {

        this.dataSize = 0;
        this.dataSize = sizeTimeStamp;

        byte[] data = new byte[this.dataSize];

        int curPos = 0;

        ByteUtil.setlong(data, curPos, timeStamp);

        return data;
    }

    @Override
    public int setData(byte[] data)
    {
        int curPos = 0;
        // Only the first 8 bytes are read, and any longer input is ignored, so setData always
        // reports 8.
        timeStamp = ByteUtil.getlong(data, curPos);
        curPos += sizeTimeStamp;

        this.dataSize = curPos;

        return this.dataSize;
    }

    @Override
    public void displayData()
    {

    }

    public void setTimeStamp(long timeStamp)
    {
        this.timeStamp = timeStamp;
    }

    @Override
    public int getDataSize()
    {
        // Returns the constant 8 rather than dataSize, so the value is correct even before getData
        // or setData runs.
        return this.sizeTimeStamp;
    }
    
    
}
