/*
 * Converts between Java primitives and their byte-array, hex-string, decimal-string and bit-array
 * forms. The L and B suffixes select little- or big-endian order for byte conversions, and the
 * direction of indexing for bit arrays. Every method is static and stateless; the only shared data
 * is the read-only hexTable used by the hex encoders. Fixed-width conversions wrap an array in a
 * ByteBuffer, set its order, then read or write through a typed view at index 0, so only the
 * leading bytes of a longer input are used. Bit arrays, unsigned widening and the swap methods
 * work with shifts, masks or added powers of two.
 */
package com.fenlevia.sa.sat.skp.util;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

public class DataConverter {

	/**
	 * Lowercase digits indexed by nibble value 0-15; the hex encoders upper-case their result
	 * afterwards, so this case never shows in their output.
	 */
	private static final char[] hexTable = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	
	/**
	 * 바이트 배열을 short로 변환하여 반환한다. (바이트 배열의 길이는 0 - (short 크기 -1)에서 유효하다.)
	 * @param inByte short형의 크기 이상의 길이인 바이트 배열
	 * @return short 값
	 */
	public static short byte2shortL(byte[] inByte) {
		// Wrapping shares the caller's array and starts at position 0, so only bytes 0 and 1 are
		// read and any further bytes are ignored.
		ByteBuffer bb = ByteBuffer.wrap(inByte);
		// The order must be set before the view is made, because a view keeps the byte order its
		// buffer had when it was created. Example: {0x01, 0x02} reads as 0x0201 = 513 here and as
		// 0x0102 = 258 in byte2shortB.
		bb.order(ByteOrder.LITTLE_ENDIAN);
		ShortBuffer sb = bb.asShortBuffer();
		// With fewer than 2 bytes the view has no elements and get throws
		// BufferUnderflowException.
		short answer = sb.get();
		return answer;
	}

	
	/** byte2shortL(byte[])의 byte Order가 BIG인 형태로 구성된 함수 */
	public static short byte2shortB(byte[] inByte) {
		ByteBuffer bb = ByteBuffer.wrap(inByte);
		bb.order(ByteOrder.BIG_ENDIAN);
		ShortBuffer sb = bb.asShortBuffer();
		short answer = sb.get();
		return answer;
	}

	
	/**
	 * short를 바이트 배열로 변환하여 반환한다.
	 * @param in 정수 타입의 데이터
	 * @return 2Byte 길이의 바이트 배열
	 */
	public static byte[] short2byteL(short in) {
		byte[] answer = new byte[2];
		ByteBuffer bb = ByteBuffer.wrap(answer);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		ShortBuffer sb = bb.asShortBuffer();
		// The absolute put writes through the view into answer itself, which is why the array, not
		// the buffer, is returned; e.g. 0x1234 gives {0x34, 0x12} here and {0x12, 0x34} in
		// short2byteB.
		sb.put(0, in);
		return answer;
	}

	
	/** short2byteL(short)의 byte Order가 BIG인 형태로 구성된 함수 */
	public static byte[] short2byteB(short in) {
		byte[] answer = new byte[2];
		ByteBuffer bb = ByteBuffer.wrap(answer);
		bb.order(ByteOrder.BIG_ENDIAN);
		ShortBuffer sb = bb.asShortBuffer();
		sb.put(0, in);
		return answer;
	}

	
	/**
	 * 바이트 배열을 int형의 데이터로 변환하여 반환
	 * @param in 0Byte에서 시작하여 int가 변환 될 수 있는 길이의 바이트 배열
	 * @return int 리턴 값
	 */
	public static int byte2intL(byte[] in) {
		// Reads bytes 0-3 only; e.g. {0x01, 0, 0, 0} gives 1 here and 16777216 in byte2intB. Fewer
		// than 4 bytes throws BufferUnderflowException.
		ByteBuffer bb = ByteBuffer.wrap(in);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		IntBuffer ib = bb.asIntBuffer();
		int answer = ib.get();
		return answer;
	}

	
	/** byte2intL(byte[])의 byte Order가 BIG인 형태로 구성된 함수 */
	public static int byte2intB(byte[] in) {
		ByteBuffer bb = ByteBuffer.wrap(in);
		bb.order(ByteOrder.BIG_ENDIAN);
		IntBuffer ib = bb.asIntBuffer();
		int answer = ib.get();
		return answer;
	}

	
	/**
	 * int 형의 데이터를 바이트 배열의 형태로 변환환다. (LITTLE ENDIAN)
	 * @param in 변환할 int값
	 * @return int형의 크기 만큼의 바이트 배열로 반환 (4Byte)
	 */
	public static byte[] int2byteL(int in) {
		byte[] answer = new byte[4];
		ByteBuffer bb = ByteBuffer.wrap(answer);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		IntBuffer ib = bb.asIntBuffer();
		// Example: 1 becomes {1, 0, 0, 0} here and {0, 0, 0, 1} in int2byteB.
		ib.put(0, in);
		return answer;
	}

	
	/** int2byteL(int)의 byte Order가 BIG인 형태로 구성된 함수 */
	public static byte[] int2byteB(int in) {
		byte[] answer = new byte[4];
		ByteBuffer bb = ByteBuffer.wrap(answer);
		bb.order(ByteOrder.BIG_ENDIAN);
		IntBuffer ib = bb.asIntBuffer();
		ib.put(0, in);
		return answer;
	}

	
	/**
	 * Reads bytes 0-7 as a little-endian long; fewer than 8 bytes throws BufferUnderflowException.
	 */
	public static long byte2longL(byte[] in) {
		ByteBuffer bb = ByteBuffer.wrap(in);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		LongBuffer ib = bb.asLongBuffer();
		long answer = ib.get();
		return answer;
	}

	
	/**
	 * Big-endian form of byte2longL: byte 0 is the most significant, so {0, 0, 0, 0, 0, 0, 0, 1}
	 * gives 1.
	 */
	public static long byte2longB(byte[] in) {
		ByteBuffer bb = ByteBuffer.wrap(in);
		bb.order(ByteOrder.BIG_ENDIAN);
		LongBuffer ib = bb.asLongBuffer();
		long answer = ib.get();
		return answer;
	}

	
	/**
	 * Writes all 8 bytes with the least significant first; 1 becomes {1, 0, 0, 0, 0, 0, 0, 0}.
	 */
	public static byte[] long2byteL(long in) {
		byte[] answer = new byte[8];
		ByteBuffer bb = ByteBuffer.wrap(answer);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		LongBuffer ib = bb.asLongBuffer();
		ib.put(0, in);
		return answer;
	}

	
	public static byte[] long2byteB(long in) {
		byte[] answer = new byte[8];
		ByteBuffer bb = ByteBuffer.wrap(answer);
		bb.order(ByteOrder.BIG_ENDIAN);
		LongBuffer ib = bb.asLongBuffer();
		ib.put(0, in);
		return answer;
	}

	
	/**
	 * Reinterprets the first 4 bytes as IEEE 754 float bits rather than converting an integer
	 * value.
	 */
	public static float byte2floatL(byte[] in) {
		ByteBuffer bb = ByteBuffer.wrap(in);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		FloatBuffer ib = bb.asFloatBuffer();
		float answer = ib.get();
		return answer;
	}

	
	/**
	 * Example: {0x3F, 0x80, 0x00, 0x00} is the bit pattern of 1.0f in this order.
	 */
	public static float byte2floatB(byte[] in) {
		ByteBuffer bb = ByteBuffer.wrap(in);
		bb.order(ByteOrder.BIG_ENDIAN);
		FloatBuffer ib = bb.asFloatBuffer();
		float answer = ib.get();
		return answer;
	}

	
	public static byte[] float2byteL(float in) {
		byte[] answer = new byte[4];
		ByteBuffer bb = ByteBuffer.wrap(answer);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		FloatBuffer ib = bb.asFloatBuffer();
		ib.put(0, in);
		return answer;
	}

	
	public static byte[] float2byteB(float in) {
		byte[] answer = new byte[4];
		ByteBuffer bb = ByteBuffer.wrap(answer);
		bb.order(ByteOrder.BIG_ENDIAN);
		FloatBuffer ib = bb.asFloatBuffer();
		ib.put(0, in);
		return answer;
	}

	
	/**
	 * Reinterprets the first 8 bytes as IEEE 754 double bits; fewer than 8 bytes throws
	 * BufferUnderflowException.
	 */
	public static double byte2doubleL(byte[] in) {
		ByteBuffer bb = ByteBuffer.wrap(in);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		DoubleBuffer ib = bb.asDoubleBuffer();
		double answer = ib.get();
		return answer;
	}

	
	public static double byte2doubleB(byte[] in) {
		ByteBuffer bb = ByteBuffer.wrap(in);
		bb.order(ByteOrder.BIG_ENDIAN);
		DoubleBuffer ib = bb.asDoubleBuffer();
		double answer = ib.get();
		return answer;
	}

	
	public static byte[] double2byteL(double in) {
		byte[] answer = new byte[8];
		ByteBuffer bb = ByteBuffer.wrap(answer);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		DoubleBuffer ib = bb.asDoubleBuffer();
		ib.put(0, in);
		return answer;
	}

	
	public static byte[] double2byteB(double in) {
		byte[] answer = new byte[8];
		ByteBuffer bb = ByteBuffer.wrap(answer);
		bb.order(ByteOrder.BIG_ENDIAN);
		DoubleBuffer ib = bb.asDoubleBuffer();
		ib.put(0, in);
		return answer;
	}

	
	/**
	 * Decodes with the platform default charset, so the text produced for non-ASCII bytes depends
	 * on the JVM's settings.
	 */
	public static String byte2string(byte[] in) {
		return new String(in);
	}

	
	/**
	 * Encodes with the platform default charset; a null argument throws NullPointerException.
	 */
	public static byte[] string2byte(String in) {
		return in.getBytes();
	}

	
	public static String short2string(short in) {
		return in + "";
	}

	
	public static short string2short(String in) {
		// Throws NumberFormatException for text that is not a decimal integer within
		// -32768..32767.
		return Short.parseShort(in);
	}

	
	public static String int2string(int in) {
		return in + "";
	}

	
	public static int string2int(String in) {
		// Throws NumberFormatException for text that is not a decimal integer in int range.
		return Integer.parseInt(in);
	}

	
	public static String long2string(long in) {
		return in + "";
	}

	
	public static long string2long(String in) {
		return Long.parseLong(in);
	}

	
	public static String float2string(float in) {
		return in + "";
	}

	
	public static float string2float(String in) {
		return Float.parseFloat(in);
	}

	
	public static String double2string(double in) {
		return in + "";
	}

	
	public static double string2double(String in) {
		return Double.parseDouble(in);
	}

	
	public static String char2string(char[] in) {
		return new String(in);
	}

	
	public static char[] string2char(String in) {
		return in.toCharArray();
	}

	
	public static long int2longB(int[] in) {
		// in[0] is the high word and in[1] the low word; masking in[1] with 0xffffffffL stops its
		// sign extension from filling the high half. Example: {1, -1} gives 0x1FFFFFFFF. Arrays
		// shorter than 2 throw ArrayIndexOutOfBoundsException.
		return (((long) in[0]) << 32) | (in[1] & 0xffffffffL);
	}

	
	public static long int2longL(int[] in) {
		// Swaps the two words so index 0 is taken as the low word, then reuses the big-endian
		// join.
		int[] in2 = new int[] { in[1], in[0] };
		return int2longB(in2);
	}

	
	public static int[] long2intB(long in) {
		// The unsigned shift brings the high word down without sign fill, and each int cast keeps
		// only the low 32 bits.
		return new int[] { (int) (in >>> 32), (int) in };
	}

	
	public static int[] long2intL(long in) {
		int[] answer = new int[2];
		// Low word goes to index 0, the reverse of long2intB, so int2longL(long2intL(x)) gives x
		// back.
		answer[1] = (int) (in >>> 32);
		answer[0] = (int) in;
		return answer;
	}

	
	public static int long2intLower(long in) {
		return (int) in;
	}

	
	public static int long2intHigher(long in) {
		return (int) (in >>> 32);
	}

	
	public static short int2shortLower(int in) {
		return (short) in;
	}

	
	public static short int2shortHigher(int in) {
		// Unsigned shift then narrowing keeps bits 16-31; e.g. 0x12345678 gives 0x1234.
		return (short) (in >>> 16);
	}

	
	public static byte short2byteLower(short in) {
		return (byte) in;
	}

	
	public static byte short2byteHigher(short in) {
		// The short is widened with sign extension before the shift, but the byte cast keeps only
		// bits 8-15, so the result is still the high byte.
		return (byte) (in >>> 8);
	}

	
	/**
	 * 바이트 배열을 16진수의 문자열 값으로 변환하여 출력한다.
	 * @param d 바이트 배열
	 * @return 16진수 문자열
	 */
	public static String byte2hex(byte[] d) {
		int j = 0;
		// setLength pre-fills two NUL characters per byte so setCharAt can write by index; an
		// empty array yields an empty string.
		StringBuffer answer = new StringBuffer();
		answer.setLength(d.length << 1);

		for (byte ds : d) {
			// The arithmetic shift sign-extends negative bytes, so the 0x0F mask keeps the table
			// index in 0-15; e.g. (byte) 0xAB writes 'a' then 'b', returned as "AB".
			answer.setCharAt(j++, hexTable[(ds >> 4) & 0x000F]);
			answer.setCharAt(j++, hexTable[ds & 0x000F]);
		}
		return answer.toString().toUpperCase();
	}

	
	/** byte2hex(byte[])과 동일 */
	public static String byte2hexL(byte[] d) {
		int j = 0;
		StringBuffer answer = new StringBuffer();
		answer.setLength(d.length << 1);

		for (byte ds : d) {
			answer.setCharAt(j++, hexTable[(ds >> 4) & 0x000F]);
			answer.setCharAt(j++, hexTable[ds & 0x000F]);
		}
		return answer.toString().toUpperCase();
	}

	
	/** byte2hex(byte[])의 byte Order가 BIG인 형태로 구성된 함수 */
	public static String byte2hexB(byte[] d) {
		int l = d.length << 1;
		int j = 0;
		StringBuffer answer = new StringBuffer();
		answer.setLength(l);
		int i = l - 1;

		for (byte ds : d) {
			// Fills the buffer from its last index backwards, writing each byte's low nibble
			// before its high nibble.
			answer.setCharAt(i - (j++), hexTable[ds & 0x000F]);
			answer.setCharAt(i - (j++), hexTable[(ds >> 4) & 0x000F]);
		}
		return answer.toString().toUpperCase();
	}

	
	public static byte[] hex2byte(String s) {
		int idx = 0;
		int pos = 0;
		// Output holds half the input length rounded down, so a trailing odd character is never
		// read.
		byte[] result = new byte[s.length() / 2];

		int count = s.length() >> 1;
		if (count >= s.length()) {
			count = s.length();
		}
		if (count > result.length) {
			count = result.length;
		}

		for (int cnt = 0; cnt < count; cnt++) {
			int value = 0;
			byte ret = 0;
			boolean chk = true;

			while (value < 2) {

				// Shifting before each character leaves the first one in the high nibble after two
				// passes; e.g. "3f" gives 0x3F.
				ret <<= 4;
				
				int ch = s.charAt(pos++);

				// Only digits and lowercase a-f are recognised; any other character clears chk but
				// still consumes its position, so the next pair stays aligned.
				if (ch >= 'a' && ch <= 'f') {
					ret |= (byte) (ch - 'a') + 10;
				} else if (ch >= '0' && ch <= '9') {
					ret |= (byte) (ch - '0');
				} else {
					chk = false;
				}
				value++;
			}
			// 유효하지 않은 문자가 있는 쌍은 결과에 넣지 않고 건너뛴다.
			if (chk == true) {
					// Since idx advances only for valid pairs, later bytes move forward over
					// skipped ones and the unused tail of result stays zero.
					result[idx++] = ret;
			}
		}
		
		return result;
	}

	
	public static byte[] hex2byteL(String in) {
		int index = 0;
		byte[] answer = new byte[in.length() / 2];
		// Requires an even length: with an odd length the last substring(i, i + 2) runs past the
		// end and throws StringIndexOutOfBoundsException.
		for (int i = 0; i < in.length();) {
			// Integer.decode accepts hex digits of either case and throws NumberFormatException
			// otherwise; byteValue keeps the low 8 bits, so "ff" decodes to 255 and is stored as
			// -1.
			answer[index] = Integer.decode("0x" + in.substring(i, i + 2)).byteValue();
			i += 2;
			index++;
		}

		return answer;
	}

	
	/**
	 * 바이트 배열을 LITTLE 형태를 이용하여 Char형으로 변환한다.
	 * @param in 2Byte 길이의 바이트 배열
	 * @return 하나의 문자값
	 */
	public static char byte2charL(byte[] in) {
		ByteBuffer bb = ByteBuffer.wrap(in);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		CharBuffer ib = bb.asCharBuffer();
		char answer = ib.get();
		
		return answer;
	}

	
	/** byte2charL(byte[])의 byte Order가 BIG인 형태로 구성된 함수 */
	public static char byte2charB(byte[] in) {
		ByteBuffer bb = ByteBuffer.wrap(in);
		bb.order(ByteOrder.BIG_ENDIAN);
		CharBuffer ib = bb.asCharBuffer();
		char answer = ib.get();
		return answer;
	}

	
	/**
	 * Example: 'A' becomes {0x41, 0x00} here and {0x00, 0x41} in char2byteB.
	 */
	public static byte[] char2byteL(char in) {
		byte[] answer = new byte[2];
		ByteBuffer bb = ByteBuffer.wrap(answer);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		CharBuffer ib = bb.asCharBuffer();
		ib.put(0, in);
		return answer;
	}

	
	public static byte[] char2byteB(char in) {
		byte[] answer = new byte[2];
		ByteBuffer bb = ByteBuffer.wrap(answer);
		bb.order(ByteOrder.BIG_ENDIAN);
		CharBuffer ib = bb.asCharBuffer();
		ib.put(0, in);
		return answer;
	}

	
	public static String int2hex(int in) {
		// Lowercase hex of the two's-complement bits with no leading zeros; e.g. 255 gives "ff"
		// and -1 gives "ffffffff".
		return Integer.toHexString(in);
	}

	
	public static String long2hex(long in) {
		return Long.toHexString(in);
	}

	
	public static String byte2unicode(byte[] in) {
		String answer = "";
		for (int i = 0; i < in.length; i += 2) {
			// Each pair is little-endian: in[i] is the low byte, masked to stop sign extension,
			// and in[i + 1] the high byte, whose sign bits the char cast drops. An odd length
			// throws ArrayIndexOutOfBoundsException at the last pair.
			answer += (char) ((in[i + 1] << 8) | (in[i] & 0xff));
		}

		return answer;
	}

	
	/** 바이트를 8개의 비트 배열로 변환한다. (0번째가 최하위 비트) */
	public static boolean[] byte2bitB(byte in) {
		boolean[] answer = new boolean[8];
		int value;

		value = in;
		
		// Adding 256 turns a negative byte into its unsigned value 128-255 so the descending
		// subtractions work; e.g. -1 becomes 255 and sets every entry.
		if (value < 0) {
			value += 256;
		}
		
		// Each test peels off one power of two from the top; e.g. 5 sets answer[2] and answer[0]
		// only.
		if (value >= 128) {
			answer[7] = true;
			value -= 128;
		} else {
			answer[7] = false;
		}
		if (value >= 64) {
			answer[6] = true;
			value -= 64;
		} else {
			answer[6] = false;
		}
		if (value >= 32) {
			answer[5] = true;
			value -= 32;
		} else {
			answer[5] = false;
		}
		if (value >= 16) {
			answer[4] = true;
			value -= 16;
		} else {
			answer[4] = false;
		}
		if (value >= 8) {
			answer[3] = true;
			value -= 8;
		} else {
			answer[3] = false;
		}
		if (value >= 4) {
			answer[2] = true;
			value -= 4;
		} else {
			answer[2] = false;
		}
		if (value >= 2) {
			answer[1] = true;
			value -= 2;
		} else {
			answer[1] = false;
		}
		if (value >= 1) {
			answer[0] = true;
			value -= 1;
		} else {
			answer[0] = false;
		}
		return answer;
	}

	
	/** byte2bitB(byte)의 오버로딩한 함수 */
	public static boolean[] byte2bitB(int in) {
		// Only the low 8 bits of the int are kept, so 256 behaves like 0 and 255 like -1.
		return byte2bitB((byte) in);
	}

	
	/** 바이트를 8개의 비트 배열로 변환한다. (0번째가 최상위 비트) */
	public static boolean[] byte2bitL(byte in) {
		boolean[] answer = new boolean[8];
		int value;

		value = in;
		if (value < 0) {
			value += 256;
		}
		// Same peeling as byte2bitB with the indices reversed; e.g. 5 sets answer[5] and answer[7]
		// only.
		if (value >= 128) {
			answer[0] = true;
			value -= 128;
		} else {
			answer[0] = false;
		}
		if (value >= 64) {
			answer[1] = true;
			value -= 64;
		} else {
			answer[1] = false;
		}
		if (value >= 32) {
			answer[2] = true;
			value -= 32;
		} else {
			answer[2] = false;
		}
		if (value >= 16) {
			answer[3] = true;
			value -= 16;
		} else {
			answer[3] = false;
		}
		if (value >= 8) {
			answer[4] = true;
			value -= 8;
		} else {
			answer[4] = false;
		}
		if (value >= 4) {
			answer[5] = true;
			value -= 4;
		} else {
			answer[5] = false;
		}
		if (value >= 2) {
			answer[6] = true;
			value -= 2;
		} else {
			answer[6] = false;
		}
		if (value >= 1) {
			answer[7] = true;
			value -= 1;
		} else {
			answer[7] = false;
		}
		return answer;
	}

	
	/** byte2bitL(byte)의 오버로딩한 함수 */
	public static boolean[] byte2bitL(int in) {
		return byte2bitL((byte) in);
	}

	
	/**
	 * Needs at least 8 entries and ignores the rest; entry i adds 2^i, and the byte cast maps sums
	 * above 127 to negatives, e.g. all true gives 255 and then -1.
	 */
	public static byte bit2byteB(boolean[] in) {
		int answer = 0;
		for (int i = 0; i < 8; i++) {
			if (in[i] == true) {
				answer += (int) Math.pow(2, i);
			}
		}
		return (byte) answer;
	}

	
	/**
	 * Entry 0 is the most significant bit, so only entry 0 true gives 128, cast to -128.
	 */
	public static byte bit2byteL(boolean[] in) {
		int answer = 0;
		for (int i = 0; i < 8; i++) {
			if (in[i] == true) {
				answer += (int) Math.pow(2, 8 - 1 - i);
			}
		}
		return (byte) answer;
	}

	
	public static boolean[] short2bitB(short in) {
		boolean[] answer = new boolean[16];
		for (int i = 0; i < 16; i++) {
			// Tests bit i of the sign-extended value; below 16 that equals the short's own bit, so
			// a negative input sets answer[15].
			if ((in & (1 << i)) != 0) {
				answer[i] = true;
			} else {
				answer[i] = false;
			}
		}
		return answer;
	}

	
	public static boolean[] short2bitL(short in) {
		boolean[] answer = new boolean[16];
		for (int i = 0; i < 16; i++) {
			if ((in & (1 << i)) != 0) {
				answer[16 - 1 - i] = true;
			} else {
				answer[16 - 1 - i] = false;
			}
		}
		return answer;
	}

	
	public static short bit2shortB(boolean[] in) {
		short answer = 0;
		for (int i = 0; i < 16; i++) {
			if (in[i] == true) {
				// The compound assignment narrows to short implicitly, so adding 32768 for entry
				// 15 lands in the sign bit and makes the result negative.
				answer += (int) Math.pow(2, i);
			}
		}
		return answer;
	}

	
	public static short bit2shortL(boolean[] in) {
		short answer = 0;
		for (int i = 0; i < 16; i++) {
			if (in[i] == true) {
				answer += (int) Math.pow(2, 16 - 1 - i);
			}
		}
		return answer;
	}

	
	public static boolean[] int2bitB(int in) {
		boolean[] answer = new boolean[32];
		for (int i = 0; i < 32; i++) {
			// 1 << 31 is the sign bit, so negative inputs set answer[31].
			if ((in & (1 << i)) != 0) {
				answer[i] = true;
			} else {
				answer[i] = false;
			}
		}
		return answer;
	}

	
	public static boolean[] int2bitL(int in) {
		boolean[] answer = new boolean[32];
		for (int i = 0; i < 32; i++) {
			if ((in & (1 << i)) != 0) {
				answer[32 - 1 - i] = true;
			} else {
				answer[32 - 1 - i] = false;
			}
		}
		return answer;
	}

	
	public static int bit2intB(boolean[] in) {
		int answer = 0;
		for (int i = 0; i < 32; i++) {
			if (in[i] == true) {
				// Entry 31 sets the sign bit, so the result is negative whenever that entry is
				// true.
				answer |= 1 << i;
			}
		}
		return answer;
	}

	
	public static int bit2intL(boolean[] in) {
		int answer = 0;
		for (int i = 0; i < 32; i++) {
			if (in[i] == true) {
				answer |= 1 << (32 - 1 - i);
			}
		}
		return answer;
	}

	
	public static boolean[] long2bitB(long in) {
		boolean[] answer = new boolean[64];
		for (int i = 0; i < 64; i++) {
			// The 1L literal keeps the shift 64-bit; an int 1 would have its shift distance
			// reduced modulo 32.
			if ((in & (1L << i)) != 0) {
				answer[i] = true;
			} else {
				answer[i] = false;
			}
		}
		return answer;
	}

	
	public static boolean[] long2bitL(long in) {
		boolean[] answer = new boolean[64];
		for (int i = 0; i < 64; i++) {
			if ((in & (1L << i)) != 0) {
				answer[64 - 1 - i] = true;
			} else {
				answer[64 - 1 - i] = false;
			}
		}
		return answer;
	}

	
	public static long bit2longB(boolean[] in) {
		long answer = 0;
		for (int i = 0; i < 64; i++) {
			if (in[i] == true) {
				answer |= 1L << i;
			}
		}
		return answer;
	}

	
	public static long bit2longL(boolean[] in) {
		long answer = 0;
		for (int i = 0; i < 64; i++) {
			if (in[i] == true) {
				// Entry 0 maps to bit 63, the sign bit, and entry 63 to bit 0.
				answer |= 1L << (64 - 1 - i);
			}
		}
		return answer;
	}

	
	/**
	 * 바이트의 2의보수 상태가 음수인 경우 256을 더하여 원상태값으로 변환하여 반환한다.
	 * 1바이트의 길이만큼 처리한다.
	 * @param data 바이트 값
	 * @return 변환된 int값
	 */
	public static int byte2byteU(byte data) {
		// Adds 256 only to negatives, mapping -128..-1 to 128..255; e.g. (byte) 0xFF gives 255.
		int convData = (int) data;

		if (convData < 0) {
			convData += 256;
		}
		return convData;
	}

	
	/** byte2byteU(byte)의 오버로딩한 함수 */
	public static int byte2byteU(int data) {
		// For arguments within -128..127 the result matches the byte version; e.g. -1 gives 255.
		int convData = data;

		if (convData < 0) {
			convData += 256;
		}
		return convData;
	}

	
	/**
	 * short의 2의보수 상태가 음수인 경우 65536을 더하여 원상태값으로 변환하여 반환.
	 * 2바이트의 길이만큼 처리한다.
	 * @param data 16비트 값
	 * @return 변환된 int값
	 */
	public static int short2shortU(short data) {
		// Maps -32768..-1 to 32768..65535; e.g. -1 gives 65535.
		int convData = data;

		if (convData < 0) {
			convData += 65536;
		}
		return convData;
	}

	
	/**
	 * int의 2의보수 상태가 음수인 경우 4294967296을 더하여 원상태값으로 변환하여 반환
	 * 4바이트의 길이만큼 처리한다.
	 * @param data 32비트 값
	 * @return 변환된 long값
	 */
	public static long int2intU(int data) {
		// Widening first lets the 2^32 addition happen in long without overflow; e.g. -1 gives
		// 4294967295.
		long convData = data;

		if (convData < 0) {
			convData += 4294967296L;
		}
		return convData;
	}

	
	public static BigInteger long2longU(long data) {

		// No primitive is wider than long, so BigInteger holds the result; negatives get 2^64
		// added, e.g. -1 gives 18446744073709551615.
		BigInteger convData = BigInteger.valueOf(data);

		if (data < 0) {
			convData = convData.add(BigInteger.ONE.shiftLeft(64));
		}
		return convData;
	}

	
	public static float float2floatU(float data) {

		float convData = data;

		if (convData < 0) {
			convData += (float) Integer.MAX_VALUE + 1;
		}
		return convData;
	}

	
	public static double double2doubleU(double data) {

		double convData = data;

		if (convData < 0) {
			convData += (double) Long.MAX_VALUE + 1;
		}
		return convData;
	}

	
	public static short swapShort(short data) {
		// Shifting left moves the low byte up, the masked shift right moves the high byte down,
		// and the cast drops bits above 16; e.g. 0x1234 gives 0x3412.
		return (short) ((data << 8) | ((data >> 8) & 0xff));
	}

	
	public static char swapChar(char data) {
		return (char) ((data << 8) | ((data >> 8) & 0xff));
	}

	
	public static int swapInt(int data) {
		// Swaps the bytes of each half and exchanges the halves; the 0xffff mask stops the
		// sign-extended low half overwriting the high half. Example: 0x11223344 gives 0x44332211.
		return (swapShort((short) data) << 16) | (swapShort((short) (data >> 16)) & 0xffff);
	}

	
	public static long swapLong(long data) {
		// Same pattern one level up, with 0xffffffffL stopping sign extension of the lower result.
		return (((long) swapInt((int) data)) << 32) | (swapInt((int) (data >> 32)) & 0xffffffffL);
	}
	
	
	public static float swapFloat(float data) {
		// Works on the raw bits, so the swapped pattern can form an unrelated value or a NaN.
		return Float.intBitsToFloat(swapInt(Float.floatToRawIntBits(data)));
	}
	
	
	public static double swapDouble(double data) {
		// Reverses all 8 bytes of the raw double bits through swapLong.
		return Double.longBitsToDouble(swapLong(Double.doubleToRawLongBits(data)));
	}

	
	public static void main(String[] args) {

	}
	
	
}
