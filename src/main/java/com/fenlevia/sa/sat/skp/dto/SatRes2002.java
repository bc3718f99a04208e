/*
 * Response body of a 24-byte sessKey, a 10-byte svcType, a 4-byte contentLen and then contentLen
 * bytes of contents. It follows the SatReq2002 layout without the recvType byte, so contentLen
 * sits at offset 34 and the payload starts at 38. getData sizes the buffer from contentLen, and
 * setData uses the decoded contentLen to know how much payload follows; dataSize stays 0 until one
 * of them runs. displayData logs sessKey, svcType and contentLen but not the payload.
 */
package com.fenlevia.sa.sat.skp.dto;

import android.util.Log;

import com.fenlevia.sa.sat.skp.util.ByteUtil;

public class SatRes2002 implements ISatPacket {

    private final String SAT_TAG = "SAT_TAG_DTO";


    /**
     * sessKey 24byte
     */
    private String sessKey = null;

    /**
     * svcType 10byte
     */
    private String svcType = null;


    /**
     * contentLen 4byte
     */
    private int contentLen;

    /**
     * contents
     */
    private byte[] contents;

    // data Size
    private final int sizeSessKey = 24;
    private final int sizeSvcType = 10;
    private final int sizeContentLen = 4;

    private int dataSize = 0;

    public SatRes2002() {
        this.dataSize = 0;
    }

    @Override
    public void displayData() {

        Log.i(SAT_TAG, "sessKey : " + this.getSessKey());
        Log.i(SAT_TAG, "svcType : " + this.getSvcType());
        Log.i(SAT_TAG, "contentLen : " + this.getContentLen());

    }

    @Override
    public byte[] getData() {
        this.dataSize = 0;
        this.dataSize += sizeSessKey;
        this.dataSize += sizeSvcType;
        this.dataSize += sizeContentLen;
        // The size comes from contentLen rather than contents.length, so the two must agree;
        // contentLen 10 gives a 48-byte buffer.
        this.dataSize += contentLen;

        byte[] data = new byte[this.dataSize];

        int curPos = 0;

        // A null or blank string leaves its zero-filled slot untouched; otherwise the trimmed
        // value is written from the start of the slot.
        if (sessKey != null && !sessKey.trim().equals("")) {
            ByteUtil.setbytes(data, curPos, sessKey.trim().getBytes());
        }

        curPos += sizeSessKey;

        if (svcType != null && !svcType.trim().equals("")) {
            ByteUtil.setbytes(data, curPos, svcType.trim().getBytes());
        }

        curPos += sizeSvcType;

        ByteUtil.setint(data, curPos, contentLen);
        curPos += sizeContentLen;

        ByteUtil.setbytes(data, curPos, contents);

        return data;
    }


    @Override
    public int setData(byte[] data) {
        int curPos = 0;
        sessKey = new String(ByteUtil.getbytes(data, curPos, sizeSessKey));
        curPos += sizeSessKey;
        svcType = new String(ByteUtil.getbytes(data, curPos, sizeSvcType));
        curPos += sizeSvcType;
        contentLen = ByteUtil.getint(data, curPos);
        curPos += sizeContentLen;
        // With contentLen zero or negative nothing more is read, contents keeps its earlier value
        // and dataSize is 38.
        if (contentLen > 0) {
            contents = ByteUtil.getbytes(data, curPos, contentLen);
            curPos += contentLen;
        }
        // Bytes consumed: 38, plus the payload length when a payload was read.
        this.dataSize = curPos;
        return dataSize;
    }

    @Override
    public int getDataSize() {
        return dataSize;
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

    public String getSvcType() {
        return svcType;
    }

    public void setSvcType(String svcType) {
        this.svcType = svcType;
    }

    public int getContentLen() {
        return contentLen;
    }

    public void setContentLen(int contentLen) {
        this.contentLen = contentLen;
    }

    public byte[] getContents() {
        return contents;
    }

    public void setContents(byte[] contents) {
        this.contents = contents;
    }
}
