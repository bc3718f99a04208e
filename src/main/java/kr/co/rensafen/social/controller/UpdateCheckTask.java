/*
 * Asks for the sticker list's last update time and passes 0 with that time to the callback when
 * status is 200, otherwise -1.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.network.SocialApi;

import org.json.JSONObject;

class UpdateCheckTask extends BaseNamedItem {
	ResultCallback listener;
	public UpdateCheckTask(ResultCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean isEnabled() {
		String response = SocialApi.getInstance().getStickerLastUpdateTime();
		int statusCode = 500;
		long lastUpdateTime = 0;
		try {
			JSONObject json = new JSONObject(response);
			statusCode = json.getInt("status");
			lastUpdateTime = json.getLong("lastUpdateTime");
		} catch (Exception e1) {
			e1.printStackTrace();
			// Resetting matters when status parsed but lastUpdateTime did not: {"status":200}
			// alone ends as 500, so the callback gets -1 and 0.
			statusCode = 500;
		}
		if(this.listener != null) this.listener.onResult(statusCode == 200 ? 0 : -1, lastUpdateTime, null);
		return false;
	}
}
