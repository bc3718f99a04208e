package kr.co.rensafen.ui.data;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements SchemeUrl parsing class.
 *
 */
public class SchemeUrl {
	
	/**
	 * Scheme Url string protocol.
	 * 
	 */
	private String uri;
	
	/**
	 * Parameters parsed from this instance's uri. All getters read this map.
	 */
	private HashMap<String, String> params;

	/**
	 * Constructor with the storing uri for parsing SchemeUrl.
	 * 
	 * @param uri
	 */
	public SchemeUrl(String uri) {
		this.uri = uri;		
		
		this.parseStoredUri();
	}

	private void parseStoredUri() {		
		params = parseUri(uri);
	}
	
	/**
	 * Gets the banner title string of scheme protocol.
	 * 
	 * @return title.
	 */
	public String getTitle() {
		return params.get("title");
	}
	
	/**
	 * Gets the banner message string of scheme protocol.
	 * 
	 * @return message.
	 */
	public String getMsg() {
		return params.get("msg");
	}
	
	/**
	 * Gets the banner thumbnail url of scheme protocol.
	 * 
	 * @return thumbnail url
	 */
	public String getImage() {
		return params.get("image");
	}
	
	/**
	 * Gets the url of scheme protocol.
	 * 
	 * @return url
	 */
	public String getUrl() {
		return params.get("url");
	}
	
	/**
	 * Gets the banner biimage of scheme protocol.
	 * 
	 * @return biimage
	 */
	public String getBiImage() {
		return params.get("biimage");
	}
	
	/**
	 * Gets the action information of scheme protocol.
	 * 
	 * @return executeinfo.
	 */
	public String getExecuteInfo() {
		return params.get("executeinfo");
	}
	
	
	public static HashMap<String, String> parseUri(String uri) {
		HashMap<String, String> params = new HashMap<String, String>();
				
		// Input without "://" throws StringIndexOutOfBoundsException.
		int schemeEndIndex = uri.indexOf("://");		
		String scheme = uri.substring(0, schemeEndIndex);
		try {
			scheme = URLDecoder.decode(scheme, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		uri = uri.substring(schemeEndIndex + 3);
		int typeEndIndex = uri.indexOf("?");
		if (typeEndIndex < 0) {
			typeEndIndex = uri.length();
		}
		String type = uri.substring(0, typeEndIndex);
		
		try {
			type = URLDecoder.decode(type, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		params.put("scheme", scheme);
		params.put("type", type);
		
		if (typeEndIndex == uri.length()) {
			return params;
		}
		
		uri = uri.substring(typeEndIndex + 1);
		
		String[] components = uri.split("&");
		String value = "";
		
		for (String keyValue : components) {			
			String[] keyValueString = keyValue.split("=", 2);
			
			try {
				// A key with no '=' gets an empty value.
				value = keyValueString.length < 2 ? "" : URLDecoder.decode(keyValueString[1], "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Keys are lower-cased with Locale.US, and a repeated key keeps its last value.
			params.put(keyValueString[0].toLowerCase(Locale.US), value);
		}	
		
		return params;
	}

}
