/*
 * Response body with a 24-byte sessKey followed by two 4-byte ints, interval and timeout, 32 bytes
 * in all. getData writes sessKey at offset 0, interval at 24 and timeout at 28, and setData reads
 * the same positions. displayData logs the three values at info level through Android's Log under
 * the SAT_DTO tag.
 */
package com.fenlevia.sa.sat.skp.dto;

import android.util.Log;

import com.fenlevia.sa.sat.skp.util.ByteUtil;

public class SatRes1002 implements ISatPacket {

    /**
     * sessKey 24byte
     */
    private String sessKey = null;

    /**
     * interval 4byte
     */
    private int interval;

    /**
     * timeout 4byte
     */
    private int timeout;

    // data size
    private final int sizeSessKey = 24;
    private final int sizeInterval = 4;
    private final int sizeTimeout = 4;

    private int dataSize = 0;

    public final String SAT_TAG = "SAT_DTO";

    /**
     * Leaves dataSize at 0, so getDataSize reports 0 until getData or setData has run.
     */
    public SatRes1002()
    {

    }


    @Override
    public void displayData()
    {
        Log.i(SAT_TAG, "sessKey : "+sessKey);
        Log.i(SAT_TAG, "interval : "+interval);
        Log.i(SAT_TAG, "timeout : "+timeout);
    }

    @Override
    public byte[] getData()
    {
        this.dataSize = 0;
        this.dataSize += sizeSessKey;
        this.dataSize += sizeInterval;
        this.dataSize += sizeTimeout;
        byte[] data = new byte[this.dataSize];

        int curPos = 0;

        // A null or blank sessKey leaves the first 24 bytes as zeros; otherwise the trimmed text
        // is written from offset 0.
        if ( sessKey != null && !sessKey.trim().equals("") ) {
            ByteUtil.setbytes(data, curPos, sessKey.trim().getBytes());
        }

        curPos += sizeSessKey;
        ByteUtil.setint(data, curPos, interval);

        curPos += sizeInterval;
        ByteUtil.setint(data, curPos, timeout);

        return data;
    }


    @Override
    public int setData(byte[] data)
    {

        int curPos = 0;
        // sessKey keeps all 24 characters, zero padding included, so comparing it with a shorter
        // string fails unless it is trimmed first.
        sessKey = new String( ByteUtil.getbytes(data, curPos, sizeSessKey));

        curPos += sizeSessKey;
        interval = ByteUtil.getint(data, curPos);

        curPos += sizeInterval;
        timeout = ByteUtil.getint(data, curPos);

        // Adds the width of the last field to reach 32, the number of bytes consumed.
        this.dataSize = curPos + sizeTimeout;

        return dataSize;
    }


    public String getSessKey() {
        return sessKey;
    }

    public void setSessKey(String sessKey) {
        this.sessKey = sessKey;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }


    @Override
    public int getDataSize() {
        return dataSize;
    }


    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }


}
