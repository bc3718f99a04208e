package kr.co.rensafen.library;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.rensafen.R;
import kr.co.rensafen.RensaFen;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.storage.resource.EmoticonManager;

/**
 * Screen, network and text helpers for code that holds no context. The display size comes from the
 * last screen that ran ViewUtils.init, else from the system metrics.
 * Hex, joining, MIME types and device account helpers.
 */
public class CommonUtils {

	private static final Pattern MENTION_PATTERN = Pattern.compile("\\[@([^\\]]+?)\\]");
	private static final Pattern MARKUP_PATTERN = Pattern.compile("<[^>]*>");

	private static DisplayMetrics displayMetrics;

	static void setDisplayMetrics(DisplayMetrics metrics) {
		displayMetrics = metrics;
	}

	private static DisplayMetrics metrics() {
		if (displayMetrics != null) return displayMetrics;
		Context context = SessionManager.getContext();
		if (context != null) return context.getResources().getDisplayMetrics();
		return Resources.getSystem().getDisplayMetrics();
	}

	private static Configuration configuration() {
		Context context = SessionManager.getContext();
		if (context != null) return context.getResources().getConfiguration();
		return Resources.getSystem().getConfiguration();
	}

	public static int getScreenWidth() {
		return metrics().widthPixels;
	}

	public static int getScreenHeight() {
		return metrics().heightPixels;
	}

	public static int getDensityDpi() {
		return metrics().densityDpi;
	}

	public static int dpToPx(int dp) {
		return (int) (dp * metrics().density + 0.5f);
	}

	/**
	 * The longest side a profile image is scaled to: the short side of the screen, at most 640.
	 */
	public static int getImageSize() {
		return Math.min(640, Math.min(getScreenWidth(), getScreenHeight()));
	}

	public static int getStatusBarHeight(Window window) {
		Rect rect = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}

	public static boolean isFullScreen() {
		Context context = SessionManager.getContext();
		if (context instanceof Activity) {
			return (((Activity) context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
		}
		return false;
	}

	public static boolean isLandscape() {
		return configuration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isPortrait(Context context) {
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	/** Portrait. */
	public static boolean isPortrait() {
		return !isLandscape();
	}

	public static boolean isTablet() {
		return (configuration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isWideScreen() {
		return Math.min(getScreenWidth(), getScreenHeight()) >= 720;
	}

	public static boolean isSmallScreen(Context context) {
		DisplayMetrics m = context.getResources().getDisplayMetrics();
		return Math.min(m.widthPixels, m.heightPixels) / m.density < 360;
	}

	public static boolean isSoundMode(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am != null && am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	public static boolean isVibrationMode() {
		Context context = SessionManager.getContext();
		if (context == null) return false;
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am != null && am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
	}

	private static NetworkInfo activeNetwork() {
		Context context = SessionManager.getContext();
		if (context == null) return null;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isMobileNetwork() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public static boolean isWifiAvailable() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Sends the intent as a broadcast at the given wall-clock time.
	 */
	public static void setAlarm(Intent intent, int requestCode, int flags, long triggerAtMillis) {
		Context context = SessionManager.getContext();
		if (context == null) return;
		PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (am != null) am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pi);
	}

	/**
	 * Puts a home-screen shortcut that opens the app on the given room (RensaFen reads the
	 * "shortcut" and "shortcutRoomId" extras).
	 */
	public static void createShortcut(Activity activity, String name, String roomId) {
		Intent launch = new Intent(activity, RensaFen.class);
		launch.setAction(Intent.ACTION_MAIN);
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launch.putExtra("shortcut", true);
		launch.putExtra("shortcutRoomId", roomId);
		Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, R.drawable.icon));
		install.putExtra("duplicate", false);
		activity.sendBroadcast(install);
	}

	public static String formatScaled(long value, double unit, String pattern) {
		return new DecimalFormat(pattern).format(value / unit);
	}

	public static String formatDateTime(long time) {
		// time is a message date, in the app's 10 ms ticks (AppClock)
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time * 10));
	}

	public static String formatMessageTime(long time) {
		// time is a message date, in the app's 10 ms ticks (AppClock)
		return new SimpleDateFormat("a h:mm", Locale.getDefault()).format(new Date(time * 10));
	}

	/**
	 * Text with a web address or an e-mail address: such messages go as content type 7 ("R").
	 */
	public static boolean hasLink(String text) {
		if (text == null) return false;
		return Patterns.WEB_URL.matcher(text).find() || Patterns.EMAIL_ADDRESS.matcher(text).find();
	}

	/**
	 * Whether the text holds an emoticon token such as "(heart)".
	 */
	public static boolean containsEmoticon(String text) {
		if (text == null) return false;
		Matcher m = EmoticonManager.PARENTHESIS_PATTERN.matcher(text);
		while (m.find()) {
			if (EmoticonManager.getInstance().getEmoticonResId(m.group()) >= 0) return true;
		}
		return false;
	}

	/**
	 * Whether the text is made of emoticon tokens alone (blanks aside).
	 */
	public static boolean isEmoticonOnly(String text) {
		if (text == null || text.trim().length() == 0) return false;
		Matcher m = EmoticonManager.PARENTHESIS_PATTERN.matcher(text);
		int last = 0;
		boolean found = false;
		while (m.find()) {
			if (text.substring(last, m.start()).trim().length() > 0) return false;
			if (EmoticonManager.getInstance().getEmoticonResId(m.group()) < 0) return false;
			last = m.end();
			found = true;
		}
		return found && text.substring(last).trim().length() == 0;
	}

	/**
	 * A room id of a contact that is not a friend: one-to-one ids have no "_", and the friend list
	 * doesn't hold it.
	 */
	public static boolean isUnknownContact(String roomId) {
		if (roomId == null || roomId.length() == 0 || roomId.contains("_")) return false;
		return SessionManager.getConnection() == null || SessionManager.getConnection().getContact(roomId) == null;
	}

	public static boolean isNotEmpty(String text) {
		return text != null && text.length() > 0;
	}

	public static String addSlashes(String text) {
		if (text == null) return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '\'' || c == '"') sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * A name as the chat protocol carries it in a field: as typed (the receivers read it back as it is),
	 * without the field separator ':' and the line breaks that end a line.
	 */
	public static String encodeText(String text) {
		return text == null ? "" : text.replaceAll("[:\r\n]", "");
	}

	/**
	 * A file name for a cache key (a URL or a path): the hex MD5 of the key.
	 */
	public static String encodeFileName(String key) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return CommonUtils.bytesToHex(md.digest(key.getBytes("UTF-8")));
		} catch (Exception e) {
			return String.valueOf(key.hashCode());
		}
	}

	/**
	 * Cuts the text to at most max characters and appends the suffix when it was cut.
	 */
	public static String truncate(String text, int max, String suffix) {
		if (text == null || max < 0 || text.length() <= max) return text;
		return text.substring(0, max) + (suffix == null ? "" : suffix);
	}

	/**
	 * Splits a file name at its last dot: { name, extension }. A name without a dot gives an empty
	 * extension.
	 */
	public static String[] splitFileName(String fileName) {
		if (fileName == null) return new String[] { "", "" };
		int dot = fileName.lastIndexOf('.');
		if (dot < 0) return new String[] { fileName, "" };
		return new String[] { fileName.substring(0, dot), fileName.substring(dot + 1) };
	}

	/**
	 * A name as it is saved: trimmed, with line breaks and other control characters removed.
	 */
	public static String sanitizeText(String text) {
		if (text == null) return "";
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (!Character.isISOControl(c)) sb.append(c);
		}
		return sb.toString().trim();
	}

	public static String normalizeText(String text) {
		if (text == null) return "";
		return text.replace("\r\n", "\n").replace('\r', '\n');
	}

	public static String toDisplayName(String name) {
		return name == null ? "" : name.trim();
	}

	/** Mention tags "[@name]" become the bare name. */
	public static String stripMentionTags(String text) {
		if (text == null) return "";
		return MENTION_PATTERN.matcher(text).replaceAll("$1");
	}

	public static String stripMarkup(String text) {
		return MARKUP_PATTERN.matcher(stripMentionTags(text)).replaceAll("");
	}

	public static String toPlainText(String text) {
		if (text == null) return "";
		return Html.fromHtml(text.replace("\n", "<br>")).toString();
	}

	public static String unescapeText(String text) {
		if (text == null) return "";
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&amp;", "&");
	}

	public static String toDisplayText(String text) {
		if (text == null) return "";
		return text.replaceAll("(?i)<br\\s*/?>", "\n");
	}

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
