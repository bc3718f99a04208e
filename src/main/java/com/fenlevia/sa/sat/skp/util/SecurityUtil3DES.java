package com.fenlevia.sa.sat.skp.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES (DESede/ECB/PKCS5Padding) of packet bodies sent with encryption 0x02. The 24-byte key
 * is the one agreed with the CS server, taken from the setting rensafen.cs.key; without it nothing
 * is encrypted and the call fails.
 */
public class SecurityUtil3DES {

	private static byte[] key;

	public static byte[] encrypt31(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
		return cipher(Cipher.ENCRYPT_MODE).doFinal(data);
	}

	public static byte[] decrypt31(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
		return cipher(Cipher.DECRYPT_MODE).doFinal(data);
	}

	private static synchronized Cipher cipher(int mode) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException {
		if (key == null && System.getProperty("rensafen.cs.key") != null) {
			key = System.getProperty("rensafen.cs.key").getBytes();
		}
		if (key == null || key.length != 24) {
			throw new InvalidKeyException("no 24-byte 3DES key set");
		}
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "DESede"));
		return cipher;
	}
}
