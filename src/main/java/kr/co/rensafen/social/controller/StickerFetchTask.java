package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.sticker.model2.StickerPage;

class StickerFetchTask extends BaseNamedItem {

	String query;
	int page;
	int pageSize;
	
	ResultCallback callback;
	
	
	public StickerFetchTask(String query, int page, int pageSize, ResultCallback callback) {
		this.query = query;
		this.page = page;
		this.pageSize = pageSize;
		this.callback = callback;
	}
	
	
	@Override
	public boolean isEnabled() {
		
		StickerPage result = null;
		
		// status is a local flag. It becomes 200 only if both the fetch and the parse return
		// without throwing; otherwise the callback gets -1 with a null page.
		int status = 500;		
		try {
			String response = SocialApi.getInstance().getStampInfo(query, page, pageSize); 
			result = SocialJsonParser.parseStickerPage(response); 			
			status = 200;

			
		} catch (Exception e) {			
			e.printStackTrace();
		}
				
		if (callback!=null) callback.onResult(status==200 ? 0 : -1, result, null);
				
		return false;
	}
	
	 
}
