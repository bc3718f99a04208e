/*
 * Holds one server call as an endpoint path plus a map from parameter name to string value, filled
 * by chained add calls.
 */
package kr.co.rensafen.social.network;

import java.util.HashMap;

class ApiRequest {
	public String path = "";
	public HashMap<String, String> params = new HashMap<String, String>();
	boolean cached = false;
    
	public int code = 0;

	public ApiRequest(String path, int code) {
		this.code = code;
		this.path = path;
	}
	
	public ApiRequest(String path) {
		this(path, 0);
	}
	
	/**
	 * Adding the same name twice replaces the earlier value, and numbers are stored as their
	 * decimal text.
	 */
	private ApiRequest putParam(String name, String value) {
		params.put(name, value);
		return this;
	}
	
	public ApiRequest addParam(String name, String value) {
		return putParam(name, value);
	}
	
	public ApiRequest addIntParam(String name, int value) {
		return putParam(name, Integer.toString(value));
	}
	
	public ApiRequest addLongParam(String name, long value) {
		return putParam(name, Long.toString(value));
	}
}
