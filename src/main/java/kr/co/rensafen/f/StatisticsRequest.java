/*
 * Holds one statistics record and renders it as a URL-encoded form query for StatisticsSender. The
 * constructor captures the user number and the http.agent system property at creation time.
 * buildParams reads the user number again when it runs.
 */
package kr.co.rensafen.f;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.ui.DataContainer;

public class StatisticsRequest {

	private String tag;
	private String usn;
	private String userAgent;
	private String service;
	private String customKeyName;	// 가변 KEY 이름
	private String customKey;
	private String type;
	private String trackingTag;
	
	/**
	 * 
	 * @param customKeyName  키 이름
	 * @param customKey     키이름에 따른 키
	 * @param type 차별하기 위한 구분 값.
	 */
	public StatisticsRequest(String tag, String service, String customKeyName, String customKey, String type) {
		// The tag is kept for logging only; buildParams does not send it.
		this.tag = tag;
		this.trackingTag = tag;
		this.usn = DataContainer.getMyUsn();
		this.userAgent = System.getProperty("http.agent");
		this.service = service;
		this.customKeyName = customKeyName;
		this.customKey = customKey;
		this.type = type;
	}
	
	public String getService() {
		return service;
	}
	public String getTag() {
		return tag;
	}

	public String getUsn2() {
		return usn;
	}
	
	public String getCustomKeyName() {
		return customKeyName;
	}


	public String getType() {
		return type;
	}
	
	/**
	 * customKeyName is appended without encoding, and the output ends with "&". For example,
	 * service "club", key name sticker_id, key "7 a" and type "x" give
	 * usn=<user>&service=club&sticker_id=7+a&type=x&.
	 */
	public String buildParams() throws UnsupportedEncodingException {
		StringBuffer params = new StringBuffer();
		params.append("usn").append("=").append( URLEncoder.encode(DataContainer.getMyInfo().getUsn(), "UTF-8")).append("&");
		params.append("service").append("=").append( URLEncoder.encode(service, "UTF-8")).append("&");
		params.append(customKeyName).append("=").append( URLEncoder.encode(customKey, "UTF-8")).append("&");
		params.append("type").append("=").append( URLEncoder.encode(type, "UTF-8")).append("&");
		DebugLog.info("STATISTICS", params.toString());
		return params.toString();
	}
	
}
