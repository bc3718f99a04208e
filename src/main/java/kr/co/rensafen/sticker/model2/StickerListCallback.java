/*
 * Handles the category list response. It saves pack records only for categories the manager marked
 * outdated, replaces the manager's categories with the received list, then starts the stamp loader
 * for the outdated ids.
 */
package kr.co.rensafen.sticker.model2;

import java.util.List;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.social.controller.ResultCallback;

class StickerListCallback implements ResultCallback {
	final StickerManager manager;
	
	
	StickerListCallback(StickerManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void onResult(int result, Object data, Object data2) {
		// Acts on any non-null data, whatever the result code.
		if (data != null) {
			List<StickerCategory> cats = (List<StickerCategory>) data;
			for (int idx=0;idx<cats.size();idx++) {
				StickerCategory cat = cats.get(idx);
				if (!manager.isOutdated(cat.categoryId)) {
					continue;
				}
				SessionManager.getConnection().saveStickerPack(
						cat.categoryId, 
						cat.iconAndroid,
						cat.iconUnAndroid,
						manager.getUpdateDate(cat.categoryId));
			}
			manager.categories = cats;
			StampManager.getInstance().startLoaderFor(manager.outdatedIds);
		}
	}
}
