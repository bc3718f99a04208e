/*
 * Holds public static settings for the clip list and clip play requests: endpoint URLs, query
 * parameter names with the site code, device and clip values, and store links, all changeable by
 * any class.
 */
package kr.co.rensafen.tving.clip;

public class TvingConfig {
	public static String packageName = "net.cj.cjhv.gs.tving";

	public static String clipListUrl = "http://www.tving.com/cm/api/getRensaFenClipList.do";
	public static String siteCodeKey = "SITE_CD";
	public static String siteCode = "RENSAFEN";

	public static String clipPlayUrl = "http://www.tving.com/cm/api/getRensaFenClipPlay.do";
	public static String udidKey = "UDID";
	public static String clipKey = "CLIP";
	public static String udid = "";
	public static String clipId = "";

	public static String clipUrl = "";
	public static String clipName = "";

	/**
	 * Built once at class load from packageName; assigning packageName later does not change this
	 * link.
	 */
	public static String marketUrlAndroid = "market://details?id=" + packageName;

	public static String itunesUrl = "https://itunes.apple.com/kr/app/tving-for-iphone/id400101401";

	public static String userAgent = "";
	public static String sessionId = "";

}
