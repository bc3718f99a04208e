/*
 * Handles the category update-date response. On result 0 it stores the list on the manager and
 * works out which local categories are outdated. It asks for sticker data only when at least one
 * is outdated.
 */
package kr.co.rensafen.sticker.model2;

import kr.co.rensafen.social.controller.ResultCallback;

class CategoryListCallback implements ResultCallback {
	final StickerManager manager;
	
	CategoryListCallback(StickerManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void onResult(int result, Object data, Object data2) {
		if (result == 0) {
			manager.categoryList = (StickerCategoryList) data;
			
			manager.outdatedIds = manager.categoryList.findOutdatedIds(manager.categories);
			
			if (manager.outdatedIds.size() > 0) {
				manager.requestStickers();
			}
			
		}
	}
}
