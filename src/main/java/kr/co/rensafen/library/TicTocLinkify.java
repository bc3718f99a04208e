/*
 * Adds URLSpans to a TextView's text for each kind of match the mask selects, in the order e-mail,
 * web, phone, then makes the links clickable. apply scans one pattern and skips matches a filter
 * rejects or that overlap an existing span, so earlier passes win. withScheme gives each link its
 * scheme.
 */
package kr.co.rensafen.library;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Linkify with the app's filters: web addresses not preceded by '@', e-mail addresses, and phone
 * numbers of at least five digits. mask takes Linkify's WEB_URLS, EMAIL_ADDRESSES and
 * PHONE_NUMBERS bits.
 */
public class TicTocLinkify {

	public interface MatchFilter {
		boolean accept(CharSequence s, int start, int end);
	}

	public interface TextTransformer {
		String transform(Matcher match, String url);
	}

	private static final MatchFilter URL_FILTER = new LinkifyAtFilter();
	private static final MatchFilter PHONE_FILTER = new DigitCountFilter();
	private static final TextTransformer PHONE_TRANSFORMER = new MatchTransformer();

	public static boolean addLinks(TextView text, int mask) {
		// A null view or an empty mask adds nothing and returns false without touching the text.
		if (text == null || mask == 0) return false;
		CharSequence t = text.getText();
		Spannable s = t instanceof Spannable ? (Spannable) t : new SpannableString(t);
		boolean found = false;
		// E-mail first, so the host part of an address is not taken for a web address.
		if ((mask & Linkify.EMAIL_ADDRESSES) != 0) {
			found |= apply(s, Patterns.EMAIL_ADDRESS, new String[] { "mailto:" }, null, null);
		}
		if ((mask & Linkify.WEB_URLS) != 0) {
			found |= apply(s, Patterns.WEB_URL, new String[] { "http://", "https://", "rtsp://" }, URL_FILTER, null);
		}
		if ((mask & Linkify.PHONE_NUMBERS) != 0) {
			found |= apply(s, Patterns.PHONE, new String[] { "tel:" }, PHONE_FILTER, PHONE_TRANSFORMER);
		}
		if (found) {
			// Only a wrapped copy needs setting back on the view. A Spannable already in the view
			// got its spans in place.
			if (!(t instanceof Spannable)) text.setText(s);
			MovementMethod m = text.getMovementMethod();
			// Installs LinkMovementMethod so taps open links, unless one is already set or the
			// view has clickable links turned off.
			if (!(m instanceof LinkMovementMethod) && text.getLinksClickable()) {
				text.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
		return found;
	}

	private static boolean apply(Spannable s, Pattern pattern, String[] schemes, MatchFilter filter,
			TextTransformer transformer) {
		boolean found = false;
		Matcher m = pattern.matcher(s);
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			if (filter != null && !filter.accept(s, start, end)) continue;
			// Skips any match overlapping an existing URLSpan, so a later pass never relinks text
			// that an earlier pass or the caller already linked.
			if (s.getSpans(start, end, URLSpan.class).length > 0) continue;
			String url = m.group(0);
			if (transformer != null) url = transformer.transform(m, url);
			s.setSpan(new URLSpan(withScheme(url, schemes)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			found = true;
		}
		return found;
	}

	private static String withScheme(String url, String[] schemes) {
		for (String scheme : schemes) {
			if (url.regionMatches(true, 0, scheme, 0, scheme.length())) {
				return scheme + url.substring(scheme.length());
			}
		}
		return schemes[0] + url;
	}
}
