/*
 * Holds the settings for API requests in two scopes: static fields for app version, network type,
 * device token and extra headers, which every instance shares, and instance fields that are set
 * one by one through setters. The Info methods at the end hand these values out under Info's
 * names, each reading one field directly or through its getter. Setting an iOS or Android app id
 * also records it in the appIds map, which headers() returns.
 */
package kr.co.rensafen.api.request;

import java.util.HashMap;
import java.util.Map;

import kr.co.rensafen.info.Info;

public class ApiConfig implements Info {

	/**
	 * These five static fields belong to the class, so a setter call on one changes the value seen
	 * by every ApiConfig and by the Info methods that read it.
	 */
	private static int appVersionCode = 0;
	private static String appVersionName = "";
	private static int networkType = 0;
	private static String deviceToken = "";
	/**
	 * getExtraHeaders and sharedHeaders both return this same live map, so entries put through
	 * either are visible to all instances.
	 */
	private static Map<String, String> extraHeaders = new HashMap<String, String>();
	
	private boolean enabled = false;
	private String serverUrl = "";
	private String iosAppId = "";
	private String androidAppId = "";
	private String userKey = "";
	private String apiHost = "";
	private String apiPath = "";
	private String deviceName = "";
	private String osVersion = "";
	private String locale = "";
	private String countryCode = "";
	private String carrier = "";
	private String appKey = "";
	private String sessionKey = "";
	/**
	 * Filled only by setIosAppId and setAndroidAppId, each under its own fixed key; headers()
	 * returns this map as is.
	 */
	private Map<String, String> appIds = new HashMap<String, String>();

	public ApiConfig() {
		
	}

	public static String getDeviceToken() {
		return deviceToken;
	}

	public static void setDeviceToken(String deviceToken) {
		ApiConfig.deviceToken = deviceToken;
	}

	public static int getNetworkType() {
		return networkType;
	}

	public static void setNetworkType(int networkType) {
		ApiConfig.networkType = networkType;
	}

	public static String getAppVersionName() {
		return appVersionName;
	}

	public static void setAppVersionName(String appVersionName) {
		ApiConfig.appVersionName = appVersionName;
	}

	public static int getAppVersionCode() {
		return appVersionCode;
	}

	public static void setAppVersionCode(int appVersionCode) {
		ApiConfig.appVersionCode = appVersionCode;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
 
	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}
 
	public void setApiHost(String apiHost) {
		this.apiHost = apiHost;
	}
 
	public void setApiPath(String apiPath) {
		this.apiPath = apiPath;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
 
	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setIosAppId(String appId) {
		this.iosAppId = appId;
		// The key is fixed, so calling this again replaces the earlier id rather than adding a
		// second one; a null id is stored as a null value, since HashMap allows it.
		appIds.put("app_ios", appId); 
	}

	public void setAndroidAppId(String appId) {
		this.androidAppId = appId;
		// Same scheme as the iOS setter under a different key, so both ids can sit in the map at
		// once.
		appIds.put("app_and", appId); 
	}
  
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	/** The parser stores the clip's thumbnail URL as the user key. */
	public String getThumbnailUrl() {
		return userKey;
	}

	public String getApiHost() {
		return apiHost;
	}

	public String getApiPath() {
		return apiPath;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getLocale() {
		return locale;
	}

	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * Starts false, and only setEnabled changes it.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public static Map<String, String> getExtraHeaders() {
		return extraHeaders;
	}

	/**
	 * The Info methods map one to one onto fields: versionCode to appVersionCode, appName to
	 * appVersionName, maxItems to networkType, title to deviceToken, pageUrl to apiHost, author to
	 * apiPath, pageTitle to carrier, coverUrl to countryCode, headers to appIds and extra to
	 * sessionKey.
	 */
	@Override
	public int versionCode() {
		return getAppVersionCode();
	}

	@Override
	public String appName() {
		return getAppVersionName();
	}

	@Override
	public int maxItems() {
		return getNetworkType();
	}
	
	@Override
	public String title() {
		return getDeviceToken();
	}

	@Override
	public String pageUrl() {
		return apiHost;
	}
	
	@Override
	public String author() {
		return apiPath ;
	}
	
	@Override
	public String pageTitle() {
		return carrier;
	}

	@Override
	public String coverUrl() {
		return countryCode;
	}

	@Override
	public Map<String, String> sharedHeaders() {
		return extraHeaders;
	}

	@Override
	public Map<String, String> headers() {
		return appIds;
	}

	@Override
	public String extra() {
		return getSessionKey();
	}
	
}
