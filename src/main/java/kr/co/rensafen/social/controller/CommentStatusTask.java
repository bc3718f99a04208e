/*
 * Sends a delete request for a sticker id, reads status and id from the JSON reply, and reports 0
 * or -1 with that id to the callback, all inside isEnabled.
 */
package kr.co.rensafen.social.controller;

import org.json.JSONObject;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.network.SocialApi;

class CommentStatusTask extends BaseNamedItem {
	
	ResultCallback callback;
	
	int stickerId;
	
	public CommentStatusTask(int stickerId, ResultCallback callback) {
		this.stickerId = stickerId;
		this.callback = callback;
	}
	
	
	@Override
	public boolean isEnabled() {
		
		// If the request or the parse throws, status stays 500 and id stays -1, so the callback
		// gets -1 and -1.
		int status = 500;
		int id = -1;
		try {
			String response = SocialApi.getInstance().deleteSticker(stickerId);
			JSONObject obj = new JSONObject(response);
			status = obj.getInt("status");
			id = obj.getInt("id");			
		} catch (Exception e) {			
			e.printStackTrace();
		}
		
		if (callback!=null) callback.onResult(status==200 ? 0 : -1, id, null);
				
		return false;
	}
	
	 
}
