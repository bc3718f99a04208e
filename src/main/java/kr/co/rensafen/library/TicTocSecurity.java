package kr.co.rensafen.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kr.co.rensafen.client.api.SessionManager;

/**
 * Encrypts the fields the app stores (phone numbers, user keys, room ids, profile names) with an
 * AES key made once per install and kept in the app's private preferences. The same text always
 * gives the same cipher text, so stored values can be looked up by their encrypted form.
 * obfuscate/deobfuscate only hex-encode the text for the wire.
 */
public class TicTocSecurity {

	private static final String PREF_NAME = "tictoc.security";
	private static final String PREF_KEY = "field.key";

	private static volatile TicTocSecurity instance;

	private final SecretKeySpec key;
	private final IvParameterSpec iv;

	private TicTocSecurity(byte[] keyBytes) {
		key = new SecretKeySpec(keyBytes, 0, 16, "AES");
		iv = new IvParameterSpec(keyBytes, 16, 16);
	}

	public static TicTocSecurity getInstance() {
		if (instance == null) {
			synchronized (TicTocSecurity.class) {
				if (instance == null) {
					instance = new TicTocSecurity(loadKey());
				}
			}
		}
		return instance;
	}

	/**
	 * Forgets the key (the account is gone): the next instance makes a new one.
	 */
	public static void reset() {
		synchronized (TicTocSecurity.class) {
			instance = null;
			Context context = SessionManager.getContext();
			if (context != null) {
				context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().remove(PREF_KEY).commit();
			}
		}
	}

	private static byte[] loadKey() {
		Context context = SessionManager.getContext();
		SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		if (prefs != null) {
			String stored = prefs.getString(PREF_KEY, null);
			if (stored != null && stored.length() == 64) {
				return CommonUtils.hexToBytes(stored);
			}
		}
		byte[] bytes = new byte[32];
		new SecureRandom().nextBytes(bytes);
		if (prefs != null) {
			prefs.edit().putString(PREF_KEY, CommonUtils.bytesToHex(bytes)).commit();
		}
		return bytes;
	}

	/**
	 * Null and empty text stay as they are.
	 */
	public String encrypt(String text) {
		if (text == null || text.length() == 0) return text;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Text that is not a cipher text of this key (a value stored before encryption) is returned
	 * as it is.
	 */
	public String decrypt(String text) {
		if (text == null || text.length() == 0) return text;
		try {
			byte[] data = Base64.decode(text, Base64.NO_WRAP);
			if (data.length == 0 || data.length % 16 != 0) return text;
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	public String obfuscate(String text) {
		if (text == null) return null;
		try {
			return toHex(text.getBytes("UTF-8"));
		} catch (Exception e) {
			return toHex(text.getBytes());
		}
	}

	public String deobfuscate(String hex) {
		if (hex == null) return null;
		try {
			return new String(CommonUtils.hexToBytes(hex), "UTF-8");
		} catch (Exception e) {
			return hex;
		}
	}

	public String toHex(byte[] bytes) {
		return CommonUtils.bytesToHex(bytes);
	}

	/**
	 * A value for an HTTP form: AesEncryptor's transport encryption, URL-encoded.
	 */
	public static String urlEncrypt(String text) {
		if (text == null) return "";
		try {
			return URLEncoder.encode(AesEncryptor.encrypt(text).trim(), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Hex MD5 of the file's bytes, or null when it can't be read.
	 */
	public static String md5File(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				md.update(buffer, 0, read);
			}
			return CommonUtils.bytesToHex(md.digest());
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
