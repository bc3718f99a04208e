/*
 * Contract shared by packet bodies: getData encodes to bytes, and setData decodes bytes and
 * returns how many it consumed.
 */
package com.fenlevia.sa.sat.skp.dto;

public interface ISatPacket {
    public static final String ProtocolTag = "ProtocolTag";

    public byte[] getData();
    public int setData(byte[] data);
    public int getDataSize();
    public void displayData();
}
