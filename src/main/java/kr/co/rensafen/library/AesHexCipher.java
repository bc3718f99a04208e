package kr.co.rensafen.library;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS5) with the key taken from the SHA-256 of the given key text; the cipher text
 * is written in hex.
 */
public class AesHexCipher {

	private static SecretKeySpec keyOf(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		return new SecretKeySpec(digest, 0, 16, "AES");
	}

	public static String encrypt(String key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
		return CommonUtils.bytesToHex(cipher.doFinal(text.getBytes("UTF-8")));
	}

	public static String decrypt(String key, String hex) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
		return new String(cipher.doFinal(CommonUtils.hexToBytes(hex.trim())), "UTF-8");
	}
}
