/*
 * Requests a sticker rental and passes the JSON status and the returned id to the callback,
 * synchronously inside isEnabled.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.network.SocialApi;

import org.json.JSONObject;

class GetIdTask extends BaseNamedItem {
	ResultCallback listener;
	int stickerId;
	public GetIdTask(int stickerId, ResultCallback listener) {
		this.stickerId = stickerId;
		this.listener = listener;
	}
	
	@Override
	public boolean isEnabled() {
		int statusCode = 500;
		int id = -1;
		try {
			String response = SocialApi.getInstance().rentalSticker(stickerId);
			JSONObject json = new JSONObject(response);
			statusCode = json.getInt("status");
			if(statusCode == 200){
				id = json.getInt("id");
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if(this.listener != null) this.listener.onResult(statusCode, id, null);
		return false;
	}
}
