package kr.co.rensafen.library;

import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Phone-number link text and the verification code of a sign-up SMS.
 */
public class LinkifyHelper {

	private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

	/** The digits and '+' of a matched phone number. */
	public static String transformMatch(Matcher m) {
		return Patterns.digitsAndPlusOnly(m);
	}

	/**
	 * The first group of 4 to 6 digits in the message, or null. The country does not change the
	 * format.
	 */
	public static String extractAuthCode(String message, String countryIso) {
		if (message == null) return null;
		Matcher m = CODE_PATTERN.matcher(message);
		return m.find() ? m.group(1) : null;
	}
}
