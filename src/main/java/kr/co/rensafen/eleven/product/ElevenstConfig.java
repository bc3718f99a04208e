/*
 * Holds public static settings for the product search: query fields, search URL and key start
 * empty, and the Android market link is built from packageName at class load.
 */
package kr.co.rensafen.eleven.product;

/**
 * 11번가 API 설정 정보
 *
 */
public class ElevenstConfig {
	public static String packageName = "com.elevenst";

	public static String keyword = "";
	public static String categoryCode = "";
	public static String sortOrder = "";
	public static String pageNumber = "";

	public static String marketUrlAndroid = "market://details?id=" + packageName;
	public static String itunesUrl = "https://itunes.apple.com/kr/app/11beonga/id397938216";

	public static String searchUrl = "";
	public static String searchKey = "";

}
