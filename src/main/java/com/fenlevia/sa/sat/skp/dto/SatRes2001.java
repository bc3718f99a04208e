/*
 * Fulfils ISatPacket for a body with no encoded fields: getData returns null, and setData returns
 * -1 without reading anything.
 */
package com.fenlevia.sa.sat.skp.dto;

public class SatRes2001 implements ISatPacket
{

    private int dataSize;

    @Override
    public void displayData()
    {

    }

    @Override
    public byte[] getData()
    {

        return null;
    }

    @Override
    public int getDataSize() {
        return dataSize;
    }

    @Override
    public int setData(byte[] data)
    {

        return -1;
    }
}
