/*
 * Fixed 14-byte response header whose layout matches SatReqHeader field for field: majorCode,
 * minorCode and reqType as single bytes, a 2-byte msgId, an encryption byte, a 4-byte reserved int
 * and a 4-byte bodyLen. getData writes them in that order into a buffer of dataSize bytes, and
 * setData reads them back in the same order, each step advancing curPos by the field's width. It
 * stands apart from ISatPacket but exposes the same getData, setData and getDataSize methods.
 */
package com.fenlevia.sa.sat.skp.dto;

import com.fenlevia.sa.sat.skp.util.ByteUtil;

public class SatResHeader
{

    private byte majorCode = 0;
    private byte minorCode = 0;
    private byte reqType = 0;
    private short msgId = 0;
    private byte encryption = 0;
    private int reserved = 0;
    private int bodyLen = 0;
    
    private final int sizeMajorCode = 1;
    private final int sizeMinorCode = 1;
    private final int sizeReqType = 1;
    private final int sizeMsgId = 2;
    private final int sizeEncryption = 1;
    private final int sizeReserved = 4;
    private final int sizeBodyLen = 4;

    private int dataSize = 0;

    /**
     * Totals the seven widths to 14 so a freshly built header can be encoded at once.
     */
    public SatResHeader()
    {
        this.dataSize += sizeMajorCode;
        this.dataSize += sizeMinorCode;
        this.dataSize += sizeReqType;
        this.dataSize += sizeMsgId;

        this.dataSize += sizeEncryption;
        this.dataSize += sizeReserved;
        this.dataSize += sizeBodyLen;
    }

    public byte[] getData() {

        // The buffer length is taken from dataSize, which setDataSize can change; at the default
        // of 14 the fields start at offsets 0, 1, 2, 3, 5, 6 and 10.
        byte[] data = new byte[this.dataSize];
        int curPos = 0;

        ByteUtil.setbyte(data, curPos, majorCode);
        curPos = curPos + sizeMajorCode;

        ByteUtil.setbyte(data, curPos, minorCode);
        curPos = curPos + sizeMinorCode;

        ByteUtil.setbyte(data, curPos, reqType);
        curPos = curPos + sizeReqType;

        ByteUtil.setshort(data, curPos, msgId);
        curPos = curPos + sizeMsgId;

        ByteUtil.setbyte(data, curPos, encryption);
        curPos = curPos + sizeEncryption;

        ByteUtil.setint(data, curPos, reserved);
        curPos = curPos + sizeReserved;

        ByteUtil.setint(data, curPos, bodyLen);

        return data;
    }


    public int setData(byte[] data)
    {
        int curPos = 0;
        // Reading starts at offset 0, so the array must begin with the header itself.
        this.majorCode = ByteUtil.getbyte(data, curPos);

        curPos = curPos + sizeMajorCode;
        this.minorCode = ByteUtil.getbyte(data, curPos);

        curPos = curPos + sizeMinorCode;
        this.reqType = ByteUtil.getbyte(data, curPos);

        curPos = curPos + sizeReqType;
        this.msgId = ByteUtil.getshort(data, curPos);

        curPos = curPos + sizeMsgId;
        this.encryption = ByteUtil.getbyte(data, curPos);

        curPos = curPos + sizeEncryption;
        this.reserved = ByteUtil.getint(data, curPos);

        curPos = curPos + sizeReserved;
        // bodyLen is stored exactly as read from bytes 10 to 13, with no range check.
        this.bodyLen = ByteUtil.getint(data, curPos);

        curPos = curPos + sizeBodyLen;

        // Records 14 as both the consumed length and the new dataSize, replacing any earlier
        // setDataSize value.
        this.dataSize = curPos;

        return dataSize;
    }

    public byte getMajorCode() {
        return majorCode;
    }


    public void setMajorCode(byte majorCode) {
        this.majorCode = majorCode;
    }


    public byte getMinorCode() {
        return minorCode;
    }


    public void setMinorCode(byte minorCode) {
        this.minorCode = minorCode;
    }


    public byte getReqType() {
        return reqType;
    }


    public void setReqType(byte reqType) {
        this.reqType = reqType;
    }


    public short getMsgId() {
        return msgId;
    }


    public void setMsgId(short msgId) {
        this.msgId = msgId;
    }


    public int getDataSize()
    {
        return dataSize;
    }


    /**
     * The next getData call allocates exactly this many bytes.
     */
    public void setDataSize(int dataSize)
    {
        this.dataSize = dataSize;
    }


    public byte getEncryption()
    {
        return encryption;
    }


    public void setEncryption(byte encryption)
    {
        this.encryption = encryption;
    }


    public int getReserved()
    {
        return reserved;
    }


    public void setReserved(int reserved)
    {
        this.reserved = reserved;
    }


    public int getBodyLen()
    {
        return bodyLen;
    }


    public void setBodyLen(int bodyLen)
    {
        this.bodyLen = bodyLen;
    }
    
}
