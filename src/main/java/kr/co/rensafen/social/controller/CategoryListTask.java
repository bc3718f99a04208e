/*
 * Requests the stamp category list for a language and parses its category_list items with the
 * StickerCategory parser. The list goes to the callback inside isEnabled, with code 0 on success
 * or -1 when any step threw.
 */
package kr.co.rensafen.social.controller;

import java.util.List;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.sticker.model2.StickerCategory;

class CategoryListTask extends BaseNamedItem {

	String language;
	
	ResultCallback callback;
	
	
	public CategoryListTask(String language, ResultCallback callback) {
		this.language = language;
		this.callback = callback;
	}
	
	
	@Override
	public boolean isEnabled() {
		
		List categories = null;
		
		// Stays 500 unless both the request and the parse finish without throwing, so an exception
		// gives -1 with null categories.
		int status = 500;		
		try {
			String result = SocialApi.getInstance().getStampCategory(language);
			categories = SocialJsonParser.parseItems(result, "category_list", StickerCategory.getParser()); 			
			status = 200;

			
		} catch (Exception e) {			
			e.printStackTrace();
		}
				
		if (callback!=null) callback.onResult(status==200 ? 0 : -1, categories, null);
				
		return false;
	}
	
	 
}
