/*
 * Collects the endpoint paths, app schemes and store links used by the Melon chart code; the two
 * request URLs are assembled from BASE_URL and the path fields.
 */
package kr.co.rensafen.melon.chart;

import kr.co.rensafen.Common;

public class MelonConstants {

	public static String PLAY_TYPE = "Play";
	public static String BASE_URL = Common.partnerUrl("http://apis.skplanetx.com/melon");
	public static String CHARTS_PATH = "/charts";
	public static String REALTIME_PATH = "/realtime";

	public static String SONGS_PATH = "/songs";
	
	/**
	 * The format strings take two %d arguments, cid first and menuId second.
	 */
	public static String SONG_URL_FORMAT = "http://m.melon.com/cds/common/mobile/openapigate_dispatcher.htm?type=song&cid=%d&menuId=%d";
	
	public static String MELON_PACKAGE = "com.iloen.melon";
	public static String MELON_APP_SCHEME_URL = "melonapp://play?cid=%d&ctype=1&menuid=%d";
	public static String MELON_IPHONE_SCHEME_URL = "meloniphone://play?cid=%d&ctype=1&menuid=%d";
	
	public static String ANDROID_PLAY_BASE = "";
	public static String IPHONE_PLAY_BASE = "";
	
	public static String MARKET_URL = "market://details?id=com.iloen.melon";
	public static String ITUNES_URL = "https://itunes.apple.com/kr/app/id415597317";

	public static String MELON_CHART_ID = "";
	public static String MELON_CHART_NAME = "";
	/**
	 * Static fields initialize in textual order, so these must stay below BASE_URL and the path
	 * fields; CHARTS_REQUEST_URL becomes BASE_URL plus /charts/realtime and SEARCH_REQUEST_URL
	 * becomes BASE_URL plus /songs.
	 */
	public static String CHARTS_REQUEST_URL = new StringBuilder(BASE_URL).append(CHARTS_PATH).append(REALTIME_PATH).toString();
	public static String SEARCH_REQUEST_URL = new StringBuilder(BASE_URL).append(SONGS_PATH).toString();
}
