/*
 * Requests the stamp last-update data for a language and parses it into a StickerCategoryList. It
 * reports 0 with the list or -1 with null to the callback inside isEnabled.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.sticker.model2.StickerCategoryList;

class StickerListTask extends BaseNamedItem {

	String language;	
	ResultCallback callback;
	
	
	public StickerListTask(String language, ResultCallback callback) {
		this.language = language;
		this.callback = callback;
	}
	
	
	@Override
	public boolean isEnabled() {

		// This request runs outside the try, so only parsing failures are caught below.
		String result = SocialApi.getInstance().getStampLastUpdateDate(language); 
		
		StickerCategoryList items = null;
		
		int status = 500;		
		try {
			items = parseStickerList(result);
			status = 200;

			
		} catch (Exception e) {			
			e.printStackTrace();
		}
				
		if (callback!=null) callback.onResult(status==200 ? 0 : -1, items, null);
				
		return false;
	}
	
	private StickerCategoryList parseStickerList(String response) throws Exception {
		StickerCategoryList list = new StickerCategoryList();
		
		int status = list.parseResponse(response);
		
		// A parsed status of 500 is turned into an exception, which isEnabled maps to -1 with a
		// null list.
		if (status==500) throw new Exception("server fail");
		
		return list;		
	}

	 
}
