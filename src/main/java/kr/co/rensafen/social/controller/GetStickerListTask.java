/*
 * Fetches a page of the sticker list after lastId, count entries long, in the given language, and
 * reports it to the callback from isEnabled.
 */
package kr.co.rensafen.social.controller;

import java.util.List;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.sticker.model2.StickerInfo;

class GetStickerListTask extends BaseNamedItem {
	int lastId;
	int count;
	String lang;
	ResultCallback listener;
	public GetStickerListTask(int lastId, int count, String lang, ResultCallback listener) {
		this.lastId = lastId;
		this.count = count;
		this.lang = lang;
		this.listener = listener;
	}
	
	@Override
	public boolean isEnabled() {
		List<StickerInfo> stickers = null;
		int statusCode = 500;
		try {
			String response = SocialApi.getInstance().getStickerList(this.lastId, this.count, this.lang);
			stickers = SocialJsonParser.parseStickerList(response);
			// Reached only when neither the request nor parsing threw; the callback then gets 0,
			// otherwise -1 with stickers still null.
			statusCode = 200;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if(this.listener != null) this.listener.onResult(statusCode == 200 ? 0 : -1, stickers, null);
		return false;
	}
}
