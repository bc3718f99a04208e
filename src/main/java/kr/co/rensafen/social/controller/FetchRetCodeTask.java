/*
 * Calls checkProfileInvitation and passes the retCode field of its JSON reply, with the parsed
 * object, to the callback inside isEnabled.
 */
package kr.co.rensafen.social.controller;

import org.json.JSONObject;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.network.SocialHttpClient;

/**
 * fetch retCode by checking API url
 */
class FetchRetCodeTask extends BaseNamedItem {
	ResultCallback callback = null;
	
	public FetchRetCodeTask(ResultCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public boolean isEnabled() {
		String response = SocialHttpClient.getInstance().checkProfileInvitation();
		JSONObject result = null;
		int code;
		try {
			result = new JSONObject(response);
			code = result.getInt("retCode");
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure gives -1. result is null if the JSON itself failed to parse, but still
			// set if only retCode was missing.
			code = -1;
		}
		
		if (callback!=null) callback.onResult(code, result, null);
		
		return false;
	}

}
