/*
 * Thin helpers over org.json that either parse JSON text or build a one- or two-key JSON object
 * and return it as a string, each call using a fresh JSONObject.
 */
package com.fenlevia.sa.sat.skp.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SeJsonUtil {

	public static String getValue(String data, String keystr) throws JSONException {
	
		JSONObject json = new JSONObject(data);
		// get throws JSONException when the key is absent, and the cast throws ClassCastException
		// when the value is not a string.
		String value = (String)json.get(keystr);
		return value;
	
	}
	
	public static JSONObject getJsonObj(String data) throws JSONException {
		
		JSONObject json = new JSONObject(data);
		return json;
	
	}
	
	public static String setData(String key, String value) throws JSONException {
		
		JSONObject json = new JSONObject();
		json.put(key, value);
		return json.toString();
		
	}
	
	public static String getPageInfo(String page, String attr) throws JSONException {
		
		JSONObject json = new JSONObject();
		json.put("PAGE", page);
		json.put("ATTR", attr);
		return json.toString();
	
	}
	
	
}
