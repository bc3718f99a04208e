/*
 * Encodes and decodes a variable-length request body: a 24-byte sessKey, a 10-byte svcType, one
 * recvType byte, a 4-byte contentLen, then contentLen bytes of contents. getData sizes the buffer
 * from contentLen and writes the fields at offsets 0, 24, 34 and 35, with contents starting at 39.
 * setData walks the same offsets and uses the decoded contentLen to know how much payload to take.
 * dataSize stays 0 until one of the two methods has run.
 */
package com.fenlevia.sa.sat.skp.dto;

import com.fenlevia.sa.sat.skp.util.ByteUtil;

public class SatReq2002 implements ISatPacket {

    private final String LogTag = SatReq2002.class.getSimpleName();

    // Data

    /**
     * sessKey 24byte
     */
    private String sessKey = null;

    /**
     * svcType 10byte
     */
    private String svcType = null;

    /**
     * recvType 1byte
     */
    private byte recvType;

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
    private final int sizeRecvType = 1;
    private final int sizeContentLen = 4;

    private int dataSize = 0;

    public SatReq2002() {
        this.dataSize= 0;
    }

    @Override
    public void displayData() {

    }

    @Override
    public byte[] getData()
    {
        this.dataSize = 0;
        this.dataSize += sizeSessKey;
        this.dataSize += sizeSvcType;
        this.dataSize += sizeRecvType;
        this.dataSize += sizeContentLen;
        // The buffer is sized from contentLen, not contents.length, so callers must keep the two
        // in step; for contentLen 5 the result is 44 bytes.
        this.dataSize += contentLen;
        byte[] data = new byte[this.dataSize];

        int curPos = 0;

        // A null or blank string leaves its slot zero-filled; otherwise the trimmed value is
        // written from the start of the slot.
        if ( sessKey != null && !sessKey.trim().equals("") ) {
            ByteUtil.setbytes(data, curPos, sessKey.trim().getBytes());
        }

        curPos += sizeSessKey;

        if ( svcType != null && !svcType.trim().equals("") ) {
            ByteUtil.setbytes(data, curPos, svcType.trim().getBytes());
        }

        curPos += sizeSvcType;

        ByteUtil.setbyte(data, curPos, recvType);

        curPos += sizeRecvType;

        ByteUtil.setint(data, curPos, contentLen);

        curPos += sizeContentLen;

        ByteUtil.setbytes(data, curPos, contents);

        return data;
    }


    @Override
    public int setData(byte[] data)
    {
        int curPos = 0;
        sessKey = new String( ByteUtil.getbytes(data, curPos, sizeSessKey));
        curPos += sizeSessKey;

        svcType = new String( ByteUtil.getbytes(data, curPos, sizeSvcType));
        curPos += sizeSvcType;

        recvType = ByteUtil.getbyte(data, curPos);
        curPos += sizeRecvType;

        // contentLen is taken from the input exactly as written, and a value of zero or less skips
        // the payload entirely.
        contentLen = ByteUtil.getint(data, curPos);
        curPos += sizeContentLen;

        // When no payload is read, contents keeps whatever it held before and dataSize ends at 39.
        if ( contentLen > 0 ) {
            contents = ByteUtil.getbytes(data, curPos, contentLen);
            curPos += contentLen;
        }

        // The return value is the number of bytes consumed, header fields plus payload.
        this.dataSize = curPos;

        return dataSize;
    }

    @Override
    public int getDataSize()
    {
        return dataSize;
    }

    public String getSessKey() {
        return sessKey;
    }

    public void setSessKey(String sessKey) {
        this.sessKey = sessKey;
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

    public byte getRecvType() {
        return recvType;
    }

    public void setRecvType(byte recvType) {
        this.recvType = recvType;
    }

}
