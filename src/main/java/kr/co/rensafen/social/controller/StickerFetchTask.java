/*
 * Requests one page of stamps for a language and category and parses it into a StickerPage. It
 * reports 0 with the page or -1 to the callback inside isEnabled.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.sticker.model2.StickerPage;

class StickerFetchTask extends BaseNamedItem {

	String language;
	int categoryId;
	int pageNumber;
	
	ResultCallback callback;
	
	
	public StickerFetchTask(String language, int categoryId, int pageNumber, ResultCallback callback) {
		this.language = language;
		this.categoryId = categoryId;
		this.pageNumber = pageNumber;
		this.callback = callback;
	}
	
	
	@Override
	public boolean isEnabled() {
		
		StickerPage result = null;
		
		// Becomes 200 only after both the request and the parse return without throwing, so a null
		// page from the parser still counts as 0.
		int status = 500;		
		try {
			String response = SocialApi.getInstance().getStampInfo(language, categoryId, pageNumber); 
			result = SocialJsonParser.parseStickerPage(response); 			
			status = 200;

			
		} catch (Exception e) {			
			e.printStackTrace();
		}
				
		if (callback!=null) callback.onResult(status==200 ? 0 : -1, result, null);
				
		return false;
	}
	
	 
}
