/*
 * Turns a text into the Base64 cipher text the web API receives. secret makes a 32-byte SHA-256
 * digest on each call, and encrypt splits that digest into the key and the IV.
 */
package kr.co.rensafen.library;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values sent to the web API: AES-128/CBC/PKCS5, key and IV from the SHA-256 of the
 * transport secret (system property "rensafen.transport.key"), Base64 output.
 */
public class AesEncryptor {

	private static byte[] secret() throws NoSuchAlgorithmException, UnsupportedEncodingException {
		// The property is read on every call, so a change applies to the next encrypt.
		String secret = System.getProperty("rensafen.transport.key", "rensafen");
		return MessageDigest.getInstance("SHA-256").digest(secret.getBytes("UTF-8"));
	}

	public static String encrypt(String text) throws InvalidKeyException, UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		byte[] secret = secret();
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Bytes 0 to 15 of the digest are the AES-128 key and bytes 16 to 31 are the IV.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, 0, 16, "AES"), new IvParameterSpec(secret, 16, 16));
		// The text is encoded as UTF-8, and NO_WRAP keeps the Base64 output on one line with no
		// trailing newline. Any cipher exception passes to the caller.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
