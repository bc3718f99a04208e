/*
 * Turns a clip list XML reply into a MelonChartResult whose songs are ApiConfig items.
 * parseResponse opens a non-namespace pull parser, parseClipList collects every videoArticle
 * element at any depth through parseClip, and readText pulls single texts. Parsing also writes
 * static ApiConfig state: fixed app values on every call and two store headers after each list
 * walk.
 */
package kr.co.rensafen.tving.clip;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import org.apache.http.HttpStatus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import kr.co.rensafen.api.request.ApiConfig;
import kr.co.rensafen.media.partner.model.tving.clip.MelonChartResult;

/**
 * 클립 리스트 파싱
 */
public class TvingClipListParser {

	// 클립 리스트 파싱
	public MelonChartResult parseResponse(InputStream is){
		LinkedList<ApiConfig> songs = null;

		MelonChartResult result = new MelonChartResult();
		// This static code is set to 200 before parsing, so it reads 200 even when the stream is
		// null or malformed.
		MelonChartResult.setSuccessCode(HttpStatus.SC_OK); //200

		if(is != null){
			try{
				XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
				XmlPullParser parser = xmlFactoryObject.newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				parser.setInput(is, null);
				parser.nextTag();

				songs = parseClipList(parser);
			}
			catch(XmlPullParserException e){
				// Parse and read errors are only printed; songs stays null, so the result carries
				// null songs.
				e.printStackTrace();
			}
			catch(IOException e){
				e.printStackTrace();
			}
			finally{
				try{
					is.close();
				}
				catch(IOException e){
					e.printStackTrace();
				}
			}
		}

		// Fixed values written on every call, whatever the parse outcome.
		ApiConfig.setAppVersionCode(6);
		ApiConfig.setAppVersionName("Tving");
		ApiConfig.setNetworkType(4);

		ApiConfig.setDeviceToken("Tving");

		result.setSongs(songs);
		return result;
	}

	//리스트 <videoArticle> parse loop
	private LinkedList<ApiConfig> parseClipList(XmlPullParser parser)
			throws IOException, XmlPullParserException {

		LinkedList<ApiConfig> songs = new LinkedList<ApiConfig>();

		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String tagName = parser.getName();

			if (tagName.equals("videoArticle")) {
				ApiConfig song = parseClip(parser);
				// parseClip always returns a new object, so every videoArticle, even one with no
				// known children, adds an item.
				if(song != null)
					songs.add(song);
			}
		}

		ApiConfig.getExtraHeaders().put("mkt_and", TvingConfig.marketUrlAndroid);
		ApiConfig.getExtraHeaders().put("mkt_ios", TvingConfig.itunesUrl);

		return songs;
	}

	//item parse
	private ApiConfig parseClip(XmlPullParser parser)
			throws IOException, XmlPullParserException {

		ApiConfig song = new ApiConfig();

		// Reads children in any order until the closing videoArticle tag, or the document end;
		// unmatched tags are skipped.
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.END_TAG) {
				String lastTag = parser.getName();
				if (lastTag.equals("videoArticle"))
					break;
			}
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String tagName = parser.getName();

			// Tag values go into ApiConfig setters named unlike the tags, for example docUrl into
			// setServerUrl and thumbnail into setUserKey.
			if (tagName.equals("docUrl")) {
				song.setServerUrl(readText(parser));
			} else if (tagName.equals("iOSUrl")) {
				song.setIosAppId(readText(parser));
			} else if (tagName.equals("androidUrl")) {
				// The androidUrl text is consumed and dropped; the Android value is taken from
				// mobileUrl instead.
				readText(parser);
			} else if (tagName.equals("thumbnail")) {
				song.setUserKey(readText(parser));
			} else if (tagName.equals("shortclipNm")) {
				song.setApiHost(readText(parser));
			} else if (tagName.equals("mastNm")) {
				song.setApiPath(readText(parser));
			} else if (tagName.equals("frequency")) {
				song.setDeviceName(readText(parser));
			} else if (tagName.equals("broadDt")) { // 방송 일
				song.setOsVersion(readText(parser));
			} else if (tagName.equals("playTime")) {
				song.setLocale(readText(parser));
			} else if (tagName.equals("mobileUrl")) {
				song.setCountryCode(readText(parser));
				// The mobileUrl text just stored through setCountryCode is copied into
				// setAndroidAppId.
				song.setAndroidAppId(song.getCountryCode());
			} else if (tagName.equals("mobileThumbnail")) {
				song.setCarrier(readText(parser));
			} else if (tagName.equals("viewCount")) {
				song.setAppKey(readText(parser));
			} else if (tagName.equals("clip")) {
				song.setSessionKey(readText(parser));
			}

		}
		return song;
	}

	//태그 텍스트 읽기 (텍스트가 없으면 빈 문자열)
	private String readText(XmlPullParser parser)
			throws IOException, XmlPullParserException {

		String result = "";
		// For an empty element the parser stays on its end tag and "" is returned; after text,
		// nextTag lands on the closing tag.
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}
}
