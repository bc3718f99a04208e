package kr.co.rensafen.library;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.MimeTypeMap;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

/**
 * Hex, joining, MIME types and device account helpers.
 */
public class CommonUtils2 {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String bytesToHex(byte[] bytes) {
		if (bytes == null) return null;
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(out);
	}

	public static byte[] hexToBytes(String hex) {
		if (hex == null) return null;
		int len = hex.length() / 2;
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			int hi = Character.digit(hex.charAt(i * 2), 16);
			int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0) throw new IllegalArgumentException("not hex: " + hex);
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}

	/** The items separated by commas. */
	public static String join(Object[] items) {
		if (items == null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) sb.append(',');
			sb.append(items[i]);
		}
		return sb.toString();
	}

	/** The items URL-encoded one by one, separated by commas. */
	public static String joinUrlEncoded(List<?> items) {
		if (items == null) return "";
		StringBuilder sb = new StringBuilder();
		for (Object item : items) {
			if (sb.length() > 0) sb.append(',');
			sb.append(URLEncoder.encode(String.valueOf(item)));
		}
		return sb.toString();
	}

	public static String getMimeType(String extension) {
		if (extension == null) return null;
		String ext = extension.toLowerCase(Locale.US);
		if (ext.startsWith(".")) ext = ext.substring(1);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type != null) return type;
		if (ext.equals("hwp")) return "application/x-hwp";
		if (ext.equals("txt")) return "text/plain";
		if (ext.equals("pdf")) return "application/pdf";
		if (ext.equals("doc") || ext.equals("docx")) return "application/msword";
		if (ext.equals("xls") || ext.equals("xlsx")) return "application/vnd.ms-excel";
		if (ext.equals("ppt") || ext.equals("pptx")) return "application/vnd.ms-powerpoint";
		if (ext.equals("jpg") || ext.equals("jpeg")) return "image/jpeg";
		if (ext.equals("png")) return "image/png";
		if (ext.equals("gif")) return "image/gif";
		if (ext.equals("mp4")) return "video/mp4";
		if (ext.equals("mp3")) return "audio/mpeg";
		if (ext.equals("m4a")) return "audio/mp4";
		if (ext.equals("zip")) return "application/zip";
		return "application/octet-stream";
	}

	public static String getCountryCode() {
		return Locale.getDefault().getCountry();
	}

	/** The first Google account of the device, or null. */
	public static String getGoogleAccountName(Context context) {
		try {
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			if (accounts != null && accounts.length > 0) return accounts[0].name;
		} catch (Exception e) {
		}
		return null;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
