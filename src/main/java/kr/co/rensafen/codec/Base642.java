/*
 * Builds a 64-character alphabet table and its reverse lookup table once at class load. It then
 * converts bytes to that text form, with optional line wrapping and '=' padding, and converts text
 * back by rewriting a StringBuffer in place.
 */
package kr.co.rensafen.codec;

import java.io.IOException;

public class Base642 {

	private static char[] enc = new char[64];
	private static byte[] dec = new byte[128];

	static {
		int a = (int)'A';
		int length = (int)'Z'+1-a;
		int curIdx = 0;

		for(int i=0; i<length; i++) {
			enc[curIdx++] =(char) (a+i);
		}

		a = (int)'a';
		length = (int)'z'+1-a;

		for(int i=0; i<length; i++) {
			enc[curIdx++] = (char) (a+i);
		}

		a = (int)'0';
		length = (int)'9'+1-a;

		for(int i=0; i<length; i++) {
			enc[curIdx++] = (char) (a+i);
		}

		enc[curIdx++] = '+';
		enc[curIdx++] = '/';

		// Reverse lookup table; -1 marks characters outside the alphabet
		for(int i=0; i<dec.length; i++) {
			dec[i] = -1;
		}
		for(int i=0; i<64; i++) {
			dec[enc[i]] = (byte) i;
		}
	}
	
	/**
	 * Packs each byte into n until 24 bits (three bytes) are held, then emits four 6-bit
	 * characters from the top down and appends EOL after every charPerLine characters. charPerLine
	 * must be nonzero, or the modulo throws ArithmeticException.
	 */
	public static void encodeTo(Appendable out, byte[] vb, int charPerLine, String EOL) throws IOException {

		int b,n=0;
		int ctr=0;
		int total=0;

		for(byte ib : vb) {
			b = ib&0xff;
			n = (n << 8) | b;
			ctr += 8;
			while(ctr==24) {
				for(int i=0; i<4; i++) {
					out.append(enc[(n>>>18)&0x3f]);
					n <<= 6;
					total++;
					if (total % charPerLine == 0) out.append(EOL);
				}
				n = 0;
				ctr = 0;
			}
		}
		// One leftover byte gives (3-1)%3 = 2 pads and two gives 1. The shift moves the leftover
		// bits to the top of the 24-bit group, so 8 bits emit 2 characters and 16 bits emit 3.
		int extra = (3-(ctr/8))%3;
		n <<= 24-ctr;
		while(ctr>0) {
			out.append(enc[(n>>>18)&0x3f]);
			n <<= 6;
			ctr -= 6;
			total++;
			if (total % charPerLine == 0) out.append(EOL);
		}
		while(extra-- > 0)
			out.append('=');
	}

	// Decodes the buffer in place and returns the decoded length
	public static int decodeInPlace(StringBuffer sb) {
		int temp,len,dlen,n,ctr,pad;
		
		len = sb.length();  n = ctr = pad = dlen = 0;
		for(int i=0; i<len; i++) {
			temp = sb.charAt(i);
			switch (temp) {
			case '=':
				pad++;
				temp = 'A';
				break;
			case ' ':
			case '\r':
			case '\n':
			case '\t':
				continue;
			}
			// '=' counts as value 0 and is subtracted after the group, so one '=' leaves 16 bits,
			// which is two bytes. Writing never overtakes reading because four characters yield at
			// most three. Characters outside the table are skipped, and an unfinished last group
			// is dropped.
			if (temp <= 127 && (temp = dec[temp]) >= 0) {
				n = (n << 6) | temp;
				ctr += 6;
				if (ctr == 24) {
					ctr -= pad*8;
					while(ctr>0) {
						sb.setCharAt(dlen++, (char)((n>>>16)&0xff));
						n <<= 8;
						ctr -= 8;
					}
					pad = n = 0;
				}
			}
		}
		sb.setLength(dlen);
		return dlen;
	}
}
