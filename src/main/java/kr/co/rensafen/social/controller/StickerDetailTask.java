/*
 * Downloads a sticker pack for a user and parses it into an UploadResult. It reports 0 only when
 * parsing produced a result with status 200, else -1, to the callback from isEnabled.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.sticker.model2.UploadResult;

class StickerDetailTask extends BaseNamedItem {
	
	String packId;
	String userId;
	
	ResultCallback callback;
	
	
	public StickerDetailTask(String packId, String userId, ResultCallback callback) {
		this.packId = packId;
		this.userId = userId;

		this.callback = callback;
	}
	
	
	@Override
	public boolean isEnabled() {
		
		// Stays null if the download or the parse throws, and the check below turns that into -1.
		UploadResult result = null;
		
		try {
			result = SocialJsonParser.parseSticker(SocialApi.getInstance().downloadSticker(userId, packId));
		} catch (Exception e) {			
			e.printStackTrace();
		}
				
		if (callback!=null) callback.onResult(result != null && result.status==200 ? 0 : -1, result, null);
				
		return false;
	}
	
	 
}
