/*
 * Builds small feeds by hand and checks what YouTubeFeedParser.parseFeed returns: the values taken
 * from each entry, the duration text, a view count too large for an int, and how a count that
 * isn't a number stops the parse. Each test wraps one or more entry() strings in a feed element
 * and reads the resulting list in feed order.
 */
package kr.co.rensafen.hug.youtube;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The YouTube picker (attach panel and club post editor) shows what the feed parser takes out of
 * a search or top-rated feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YouTubeFeedParserTest {

	/**
	 * Every entry repeats its thumbnails and alternate links, and its first link puts href ahead
	 * of rel, so the assertions show which occurrence the parser keeps. The title is woven into
	 * the description and every URL, so each value can be traced back to its entry.
	 */
	private static String entry(String title, String views) {
		return "<entry><media:group><media:title>" + title + "</media:title>"
				+ "<media:description>about " + title + "</media:description>"
				+ "<media:thumbnail url='http://i.example/vi/" + title + "/default.jpg'/>"
				+ "<media:thumbnail url='http://i.example/vi/" + title + "/mqdefault.jpg'/>"
				+ "<media:thumbnail url='http://i.example/vi/" + title + "/hqdefault.jpg'/>"
				+ "<yt:duration seconds='75'/></media:group>"
				+ "<link href='http://ignored.example/' rel='alternate'/>"
				+ "<link rel='alternate' href='http://www.youtube.example/watch?v=" + title + "'/>"
				+ "<link rel='alternate' href='http://second.example/'/>"
				+ "<author><name>maker</name></author>"
				+ "<yt:statistics viewCount='" + views + "'/></entry>";
	}

	@Test
	public void takesTheFirstOfEachFieldPerEntry() {
		LinkedList<YouTubeEntry> entries = YouTubeFeedParser.parseFeed(
				"<feed>" + entry("one", "1234") + entry("two", "5") + "</feed>");

		assertEquals(2, entries.size());
		YouTubeEntry first = entries.get(0);
		assertEquals("one", first.getTitle());
		assertEquals("maker", first.getAuthor());
		assertEquals("about one", first.getDescription());
		// an href before rel is skipped, and only the first alternate link counts
		assertEquals("http://www.youtube.example/watch?v=one", first.getLink());
		assertEquals("http://i.example/vi/one/default.jpg", first.getThumbnail());
		assertEquals("http://i.example/vi/one/mqdefault.jpg", first.getMqThumbnail());
		assertEquals("http://i.example/vi/one/hqdefault.jpg", first.getHqThumbnail());
		assertEquals(75, first.getDuration());
		// 75 seconds splits into 1 minute and 15 seconds.
		assertEquals("1:15", first.getDurationStr());
		assertEquals(1234, first.getViewCount());
		// The second entry carries its own link, which shows the values are taken afresh for each
		// entry and not carried over from the first.
		assertEquals("http://www.youtube.example/watch?v=two", entries.get(1).getLink());
	}

	@Test
	public void aVideoSeenMoreThanTwoBillionTimesKeepsTheFeed() {
		// 3000000000 is above Integer.MAX_VALUE (2147483647), yet this entry is still parsed, and
		// so is the one after it.
		LinkedList<YouTubeEntry> entries = YouTubeFeedParser.parseFeed(
				"<feed>" + entry("one", "3000000000") + entry("two", "5") + "</feed>");

		assertEquals(2, entries.size());
		assertEquals("one", entries.get(0).getTitle());
		assertEquals("two", entries.get(1).getTitle());
	}

	@Test
	public void aBadNumberEndsTheParseAndKeepsClosedEntries() {
		LinkedList<YouTubeEntry> entries = YouTubeFeedParser.parseFeed(
				"<feed>" + entry("one", "7") + entry("two", "many") + entry("three", "9") + "</feed>");

		// Entry two fails on "many". Only the entry closed before it is returned, so the valid
		// entry three after it is lost as well.
		assertEquals(1, entries.size());
		assertEquals("one", entries.get(0).getTitle());
	}
}
