/*
 * Turns a feed XML string into a list of entries with a single pull-parser pass. Boolean flags
 * track which element the cursor is inside. Start tags open an entry or read attributes into it,
 * text events fill title, author and description, and the closing entry tag appends the entry.
 * Per-entry "Set" flags keep the first link, duration and view count that are found. They are
 * cleared at each new entry, so one entry's values never stop the next entry from being filled.
 */
package kr.co.rensafen.hug.youtube;

import java.io.StringReader;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class YouTubeFeedParser
{
	public static LinkedList<YouTubeEntry> parseFeed(String xml)
	{
		LinkedList<YouTubeEntry> entries = new LinkedList<YouTubeEntry>();
		
		try
		{
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			// Tag names are compared with their prefixes, such as "media:title", because the
			// factory's default parser is not namespace aware.
			XmlPullParser parser = pullParserFactory.newPullParser();
			StringReader in = new StringReader(xml);           
			parser.setInput(in);
			
			YouTubeEntry entry = null;
			int eventType = parser.getEventType();	
			boolean inFeed = false;
			boolean inEntry = false;
			boolean inTitle = false;
			boolean inAuthor = false;
			boolean inDescription = false;
			boolean linkSet = false;
			boolean durationSet = false;
			boolean thumbnailSet = false;
			boolean mqThumbnailSet = false;
			boolean viewCountSet = false;
			boolean hqThumbnailSet = false;
			
			while (eventType != XmlPullParser.END_DOCUMENT)
			{    
				switch (eventType)
				{
					case XmlPullParser.START_TAG:     
						String name = parser.getName();       
						if (name.equals("feed"))
							inFeed = true;
						else if (name.equals("entry"))
						{
							entry = new YouTubeEntry();
							viewCountSet = mqThumbnailSet = thumbnailSet = durationSet = linkSet = false;
							hqThumbnailSet = false;
							inEntry = true;
						}
						else if (inEntry)
						{
							if (name.equals("media:title"))
							{
								inTitle = true;
							}
							else if (name.equals("link"))
							{
								if (!linkSet)
								{
									// The link is taken only if the rel="alternate" attribute
									// comes before href in attribute order. Otherwise this link
									// element is skipped and a later one may be used.
									boolean isAlternate = false;
									for (int i = 0; i < parser.getAttributeCount(); ++i)
									{
										String attrName = parser.getAttributeName(i);
										if (attrName.equals("rel"))
										{
											if (parser.getAttributeValue(i).equals("alternate"))
												isAlternate = true;
										}
										else if (isAlternate && attrName.equals("href"))
										{
											entry.setLink(parser.getAttributeValue(i));
											linkSet = true;
											break;
										}
									}
								}
							}
							else if (name.equals("name"))
								inAuthor = true;
							else if (name.equals("media:description"))
								inDescription = true;
							else if (name.equals("yt:duration"))
							{
								if (!durationSet)
								{
									for (int i = 0; i < parser.getAttributeCount(); ++i)
									{
										String attrName = parser.getAttributeName(i);
										if (attrName.equals("seconds"))
										{
											// A non-numeric seconds value throws here. The catch
											// below then ends the whole parse and returns only the
											// entries already closed.
											entry.setDuration(Integer.parseInt(parser.getAttributeValue(i)));
											durationSet = true;
											break;
										}
									}
								}
							}
							else if (name.equals("media:thumbnail"))
							{
								// The check passes until all three sizes are found. Until then, a
								// later URL of a size already seen replaces the earlier one.
								if (!thumbnailSet || !mqThumbnailSet || !hqThumbnailSet)
								{
									for (int i = 0; i < parser.getAttributeCount(); ++i)
									{
										String attrName = parser.getAttributeName(i);
										if (attrName.equals("url"))
										{
											String url = parser.getAttributeValue(i);
											if (url.contains("/mqdefault"))
											{
												entry.setMqThumbnail(url);
												mqThumbnailSet = true;
												break;
											} else if (url.contains("/hqdefault"))
											{
												entry.setHqThumbnail(url);
												hqThumbnailSet = true;
											}
											else if (url.contains("/default"))
											{
												entry.setThumbnail(url);
												thumbnailSet = true;
												break;
											}
										}
									}
								}
							}
							else if (name.equals("yt:statistics"))
							{
								if (!viewCountSet)
								{
									for (int i = 0; i < parser.getAttributeCount(); ++i)
									{
										String attrName = parser.getAttributeName(i);
										if (attrName.equals("viewCount"))
										{
											// Counts above the int range are clamped rather than
											// wrapped. For example, 3000000000 becomes 2147483647.
											entry.setViewCount((int) Math.min(Long.parseLong(parser.getAttributeValue(i)), Integer.MAX_VALUE));
											viewCountSet = true;
											break;
										}
									}
								}
							}
						}
						break;
						
					case XmlPullParser.END_TAG:
						name = parser.getName();
						if (name.equals("feed"))
							inFeed = false;
						else if (name.equals("entry"))
						{
							// The null check covers a closing entry tag with no matching opening
							// tag, in which case nothing is added.
							if (entry != null)
								entries.add(entry);
							inEntry = false;
							entry = null;
						}
						else if (name.equals("media:title"))
							inTitle = false;
						else if (name.equals("name"))
							inAuthor = false;
						else if (name.equals("media:description"))
							inDescription = false;
						break;
						
					case XmlPullParser.TEXT:
						// Text is only taken inside feed and entry. If an element yields several
						// text events, the last one wins.
						if (inFeed && inEntry)
						{
							if (inTitle)
								entry.setTitle(parser.getText());
							else if (inAuthor)
								entry.setAuthor(parser.getText());
							else if (inDescription)
								entry.setDescription(parser.getText());
						}
						break;
				}
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			// The error is printed and not rethrown, so callers receive the entries parsed before
			// the failure, which may be an empty list.
			e.printStackTrace();
		}
		
		return entries;
	}
}
