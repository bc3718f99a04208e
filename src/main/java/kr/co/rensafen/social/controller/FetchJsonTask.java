/*
 * Runs one addFriends request for pn inside isEnabled, which always returns false, and reports
 * from that same call rather than from refresh.
 */
package kr.co.rensafen.social.controller;

import org.json.JSONObject;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.network.SocialHttpClient;

/**
 * Fetches JSON for pn and passes the return code and parsed object to the callback.
 */
class FetchJsonTask extends BaseNamedItem {

	String pn = null;
	ResultCallback callback = null;
	
	public FetchJsonTask(String pn, ResultCallback callback) {
		this.pn = pn;
		this.callback = callback;
	}

	@Override
	public boolean isEnabled() {
		String response = SocialHttpClient.getInstance().addFriends(pn);
		
		// If the response is null, is not JSON or has no retCode, the callback still runs with -1.
		// json is null if parsing failed, or the parsed object if only retCode was missing.
		int retCode = -1;
		JSONObject json = null;
		try {
			json = new JSONObject(response);
			retCode = json.getInt("retCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(callback != null) {
			callback.onResult(retCode, json, null);
		}
		return false;
	}

}
