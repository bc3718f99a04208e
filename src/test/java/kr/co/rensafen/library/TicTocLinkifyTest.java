/*
 * Runs TicTocLinkify.addLinks on a real TextView and checks the URLs of the spans it adds, both
 * for each kind of link and for the two cases that must stay unlinked.
 */
package kr.co.rensafen.library;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Chat bubbles link web addresses, e-mail addresses and phone numbers; an address right after '@'
 * and a number of fewer than five digits stay plain text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TicTocLinkifyTest {

	private static String[] links(String text, int mask) {
		TextView view = new TextView(RuntimeEnvironment.getApplication());
		view.setText(text);
		TicTocLinkify.addLinks(view, mask);
		CharSequence shown = view.getText();
		// When no link is added, the text may stay a plain string, and that counts as no URLs.
		if (!(shown instanceof Spanned)) return new String[0];
		URLSpan[] spans = ((Spanned) shown).getSpans(0, shown.length(), URLSpan.class);
		String[] urls = new String[spans.length];
		for (int i = 0; i < spans.length; i++) urls[i] = spans[i].getURL();
		// Sorting keeps the checks free of span order: "http:" sorts before "mailto:", which sorts
		// before "tel:".
		java.util.Arrays.sort(urls);
		return urls;
	}

	@Test
	public void linksAddressesMailAndPhoneNumbers() {
		String[] urls = links("see www.example.com, mail me@example.org or call 010-1234-5678", Linkify.ALL);
		assertEquals(3, urls.length);
		assertEquals("http://www.example.com", urls[0]);
		assertEquals("mailto:me@example.org", urls[1]);
		// The dashes are dropped from the dialled number.
		assertEquals("tel:01012345678", urls[2]);
	}

	@Test
	public void skipsAddressAfterAtSignAndShortNumbers() {
		assertEquals(0, links("@www.example.com", Linkify.WEB_URLS).length);
		// Four digits are fewer than the five a number needs before it is linked.
		assertEquals(0, links("room 1234", Linkify.PHONE_NUMBERS).length);
	}
}
