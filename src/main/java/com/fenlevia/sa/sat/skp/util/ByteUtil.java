/*
 * Each multi-byte setter puts the most significant byte at offset, and the matching getter reads
 * it back from there, so a value round-trips at the same offset. Bounds rest on Java's own array
 * checks, which throw when offset plus the field's width passes the end.
 */
package com.fenlevia.sa.sat.skp.util;

/**
 * Reads and writes packet fields at an offset of a byte array, in network (big-endian) order.
 */
public class ByteUtil {

	public static void setbyte(byte[] buf, int offset, byte value) {
		buf[offset] = value;
	}

	public static byte getbyte(byte[] buf, int offset) {
		return buf[offset];
	}

	public static void setshort(byte[] buf, int offset, short value) {
		buf[offset] = (byte) (value >> 8);
		buf[offset + 1] = (byte) value;
	}

	public static short getshort(byte[] buf, int offset) {
		// Masking each byte with 0xff stops sign extension: bytes 0x12,0x34 give 0x1234, and bytes
		// 0xff,0xfe give -2 after the short cast.
		return (short) (((buf[offset] & 0xff) << 8) | (buf[offset + 1] & 0xff));
	}

	public static void setint(byte[] buf, int offset, int value) {
		for (int i = 0; i < 4; i++) {
			// The shift 24 - 8*i takes bytes from the top down, so 0x0A0B0C0D is written as
			// 0A,0B,0C,0D.
			buf[offset + i] = (byte) (value >> (24 - 8 * i));
		}
	}

	public static int getint(byte[] buf, int offset) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			value = (value << 8) | (buf[offset + i] & 0xff);
		}
		return value;
	}

	public static void setlong(byte[] buf, int offset, long value) {
		for (int i = 0; i < 8; i++) {
			buf[offset + i] = (byte) (value >> (56 - 8 * i));
		}
	}

	public static long getlong(byte[] buf, int offset) {
		long value = 0;
		for (int i = 0; i < 8; i++) {
			value = (value << 8) | (buf[offset + i] & 0xff);
		}
		return value;
	}

	/** Copies all of value into buf at offset. */
	public static void setbytes(byte[] buf, int offset, byte[] value) {
		System.arraycopy(value, 0, buf, offset, value.length);
	}

	public static byte[] getbytes(byte[] buf, int offset, int length) {
		byte[] value = new byte[length];
		System.arraycopy(buf, offset, value, 0, length);
		return value;
	}
}
