/*
 * Fetches feed XML over HTTP and hands it to the feed parser. The country for regional feeds is
 * checked against codes loaded once from an XML resource when the singleton is first created. All
 * public feed methods build a URL and go through fetchFeed, which returns the HTTP status code and
 * the parsed entries as a pair. Any region not in the loaded set falls back to "US".
 */
package kr.co.rensafen.hug.youtube;

import kr.co.rensafen.Common;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.RegionManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;

public class YouTubeService
{
	static YouTubeService instance;
	Set<String> supportedCountries = new HashSet<String>();
	
	
	/**
	 * The method is synchronized, so the set is filled only once, before any caller can use the
	 * instance.
	 */
	public synchronized static YouTubeService getInstance()
	{
		if (instance == null)
		{
			instance = new YouTubeService();
			instance.loadSupportedCountries();
		}
		
		return instance;
	}
	
	/**
	 * A country code is kept only when its element had both the code2 and callingCode attributes
	 * and text content. For example, <country code2="KR" callingCode="82">Korea</country> adds
	 * "KR".
	 */
	private void loadSupportedCountries()
	{
		Resources res = SessionManager.getContext().getResources();
		
		XmlResourceParser xml = res.getXml(R.xml.youtube_support_countries);
		String code2 = null;
		String name = null;
		String callingCode = null;
		
		try
		{
			int eventType = xml.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{    
				switch (eventType)
				{
					case XmlPullParser.START_TAG:     
						String nodeName = xml.getName();
						if (nodeName.equals("country"))
						{
							for (int i = 0; i < xml.getAttributeCount(); ++i)
							{
								String attrName = xml.getAttributeName(i);
								String attrValue = xml.getAttributeValue(i);
								
								if( attrName.equals("code2") )
									code2 = attrValue;
								else if( attrName.equals("callingCode") )
									callingCode = attrValue;
							}
						}
						break;
					
					case XmlPullParser.TEXT:
						name = xml.getText();
						break;
						
					case XmlPullParser.END_TAG:
						if (name != null && code2 != null && callingCode != null)
						{
							int index = callingCode.indexOf(' ');
							if (index != -1)
							{
								// the prefix is computed but not used
								callingCode.substring(0, index);
							}
							
							supportedCountries.add(code2);
						}
						
						// Every end tag clears the captured values, so attributes from one element
						// never carry over to the next.
						name = null;
						code2 = null;
						callingCode = null;
						break;
				}

				// The parser is advanced with next(), and the event type is re-read for the loop
				// condition.
				xml.next();
				eventType = xml.getEventType();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			xml.close();
		}
	}
	
	/**
	 * Returns {Integer status, List entries}. The status stays -1 if the request fails before a
	 * response arrives. A status other than 200, an empty body, or any exception all yield an
	 * empty or partial list.
	 */
	private Object[] fetchFeed(String feedUrl)
	{
		List<YouTubeEntry> entries = new LinkedList<YouTubeEntry>();
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet();
		int code = -1;
		feedUrl = Common.partnerUrl(feedUrl);
		try
		{
			URI uri = new URI(feedUrl);
			httpGet.setURI(uri);
			
			HttpResponse resp = httpClient.execute(httpGet);
			code = resp.getStatusLine().getStatusCode();
			if (code == 200)
			{
				HttpEntity entity = resp.getEntity();
				InputStream in = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
				try
				{
				StringBuilder builder = new StringBuilder();
				String line = null;
				
				while ((line = reader.readLine()) != null)
					builder.append(line + "\n");
				
				if (builder.toString() != null && !builder.toString().equals(""))
				{
					entries.addAll( YouTubeFeedParser.parseFeed(builder.toString()) );
				}
				}
				finally
				{
					reader.close();
					in.close();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return new Object[]{code, entries};
	}
	
	public List<YouTubeEntry> getTopRatedFeed()
	{
		String country = RegionManager.getInstance().getContentRegion();
		// HashSet.contains(null) is false because only non-null codes are added, so a null region
		// also maps to "US".
		if (!supportedCountries.contains(country))
			country = "US";
		
		Object[] result = fetchFeed(String.format("http://gdata.youtube.com/feeds/api/standardfeeds/%s/top_rated?max-results=20&v=2&time=today", country));
		return (List<YouTubeEntry>)result[1];
	}
	
	public List<YouTubeEntry> searchFeed(String query)
	{
		// The query is URL-encoded before it is put in the URL, so "cat video" is sent as
		// "cat+video". The status code is dropped here.
		Object[] result = fetchFeed(String.format("http://gdata.youtube.com/feeds/api/videos?q=%s&start-index=1&max-results=10&v=2", URLEncoder.encode(query)));
		return (List<YouTubeEntry>)result[1];
	}
	
	/**
	 * Same request as searchFeed, but it returns the whole {status, entries} pair so the caller
	 * can tell a failed request from a search with no results.
	 */
	public Object[] searchFeedWithStatus(String query)
	{
		return fetchFeed(String.format("http://gdata.youtube.com/feeds/api/videos?q=%s&start-index=1&max-results=10&v=2", URLEncoder.encode(query)));
	}
	
	public Object[] getMostPopularFeed(int category, int itemCount)
	{
		String country = RegionManager.getInstance().getContentRegion();
		if (!supportedCountries.contains(country))
			country = "US";
		String feedUrl = String.format("http://gdata.youtube.com/feeds/api/standardfeeds/%s/most_popular?max-results=%s&v=2&time=today", country, itemCount);

		// Category 1 selects the music feed and 2 the sports feed. Any other value keeps the
		// general most-popular URL. itemCount sets max-results.
		if( category == 1 )
			feedUrl = String.format("http://gdata.youtube.com/feeds/api/standardfeeds/%s/most_popular_Music?max-results=%s&v=2&time=today", country, itemCount);
		else if( category == 2 )
			feedUrl = String.format("http://gdata.youtube.com/feeds/api/standardfeeds/%s/most_popular_Sports?max-results=%s&v=2&time=today", country, itemCount);
		
		return fetchFeed(feedUrl);
	}
}
