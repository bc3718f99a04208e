package kr.co.rensafen.stubserver;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Stand-in helper (no outside product): the byte codes that the app's line protocol uses, from the
 * server's side. The app subtracts a key byte by byte (client.socket.EncryptedProtocol.encrypt,
 * service.InstallService.encode) and adds it back when it reads (readLine, decode); keys are hex
 * strings (auth secret) or the MD5/SHA-256 digest of a text (InstallService.setTempAuthValue*).
 */
public class StubCodec {
	public static final Charset UTF8 = Charset.forName("UTF-8");
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();
	private static final SecureRandom RANDOM = new SecureRandom();

	/** Subtracts the key, restarting at its first byte: what the app's encrypt/encode does. */
	public static byte[] subtract(byte[] data, byte[] key) {
		byte[] out = new byte[data.length];
		for (int i = 0, j = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] - key[j]);
			j++;
			if (j >= key.length) {
				j = 0;
			}
		}
		return out;
	}

	/** Adds the key back: what the app's decrypt/decode does. */
	public static byte[] add(byte[] data, byte[] key) {
		byte[] out = new byte[data.length];
		for (int i = 0, j = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] + key[j]);
			j++;
			if (j >= key.length) {
				j = 0;
			}
		}
		return out;
	}

	/** The text encoded with the key, as the hex string the app sends ("..." + bytesToHex). */
	public static String encodeHex(String text, byte[] key) {
		return toHex(subtract(text.getBytes(UTF8), key));
	}

	/** The hex string from the app, decoded with the key. */
	public static String decodeHex(String hex, byte[] key) {
		return new String(add(fromHex(hex), key), UTF8);
	}

	public static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(out);
	}

	public static byte[] fromHex(String hex) {
		int len = hex.length() / 2;
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			int hi = Character.digit(hex.charAt(i * 2), 16);
			int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not hex");
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}

	public static byte[] digest(String algorithm, String text) {
		try {
			return MessageDigest.getInstance(algorithm).digest(text.getBytes(UTF8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Key of InstallService.setTempAuthValue(account, code): MD5 of "account_code_yns". */
	public static byte[] joinKey(String account, String code) {
		return digest("MD5", account + "_" + code + "_yns");
	}

	/** Key of InstallService.setTempAuthValue(account, true): MD5 of "account_yns". */
	public static byte[] accountKey(String account) {
		return digest("MD5", account + "_yns");
	}

	/** Key of InstallService.setTempAuthValueBySHA(text, false): SHA-256 of the text. */
	public static byte[] shaKey(String text) {
		return digest("SHA-256", text);
	}

	public static String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		return toHex(b);
	}

	public static String randomDigits(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append((char) ('0' + RANDOM.nextInt(10)));
		}
		return sb.toString();
	}

	public static String digitsOf(String text) {
		StringBuilder sb = new StringBuilder();
		if (text != null) {
			for (char c : text.toCharArray()) {
				if (c >= '0' && c <= '9') {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
