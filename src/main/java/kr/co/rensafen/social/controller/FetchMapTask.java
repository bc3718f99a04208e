/*
 * Looks up an invitation by uuid and parses its room invitation map only for code 0. It reports
 * the code and the map to the callback inside isEnabled.
 */
package kr.co.rensafen.social.controller;

import java.util.HashMap;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;

class FetchMapTask extends BaseNamedItem {
	ResultCallback callback;
	
	String uuid;
	
	public FetchMapTask(String uuid, ResultCallback callback) {
		this.uuid = uuid;
		this.callback = callback;
	}
	
	@Override
	public boolean isEnabled() {
		
		String response = SocialApi.getInstance().getInvitation(uuid);
		int resultCode = SocialJsonParser.parseReturnCode(response);
		
		// Stays null for any nonzero code, so receivers get null along with the failure code.
		HashMap result = null;
		if (resultCode==0) {
			result = SocialJsonParser.parseRoomInvitation(response);
		}
		
		if (callback!=null) 
			callback.onResult(resultCode, result, null);
		return false;
	}

}
