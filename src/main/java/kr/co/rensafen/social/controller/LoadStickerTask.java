/*
 * Fetches one sticker's details by id and passes the result to the callback from inside isEnabled,
 * which always returns false.
 */
package kr.co.rensafen.social.controller;

import org.json.JSONObject;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.sticker.model2.StickerInfo;

class LoadStickerTask extends BaseNamedItem {

	int stickerId;
	ResultCallback callback;
	
	public LoadStickerTask(int stickerId, ResultCallback callback) {
		this.stickerId = stickerId;
		this.callback = callback;
	}

	@Override
	public boolean isEnabled() {
		StickerInfo stickerInfo = null;
		// Starts at 500, so a failure before the status is read reports -1. If 200 is read but the
		// sticker fails to parse, the callback gets 0 with a null StickerInfo.
		int status = 500;
		try {
			String response = SocialApi.getInstance().viewSticker(stickerId);

			JSONObject json = new JSONObject(response);
			status = json.getInt("status");
			stickerInfo = StickerInfo.fromJson(json.getJSONObject("sticker"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(callback != null) {
			callback.onResult(status == 200 ? 0 : -1, stickerInfo, null);
		}
		
		return false;
	}
}
