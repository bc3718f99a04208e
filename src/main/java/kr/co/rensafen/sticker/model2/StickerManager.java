/*
 * Singleton that refreshes sticker categories in two server round trips. refresh asks for update
 * dates, and CategoryListCallback fills outdatedIds. requestStickers then fetches the category
 * list for StickerListCallback, which saves outdated packs and starts the stamp loader. categories
 * holds the local list, loaded from the database when empty.
 */
package kr.co.rensafen.sticker.model2;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.social.controller.SocialTaskQueue;

public class StickerManager {
	
	StickerCategoryList categoryList;
	List<Integer> outdatedIds;
	
	/**
	 * Linear search of the last server list that returns 0 when the id is absent. Needs
	 * categoryList, which is set only after a successful update-date response.
	 */
	final int getUpdateDate(int categoryId)
	{
		int result = 0;
		for (int i = 0; i < categoryList.getCategoryCount(); i++) {
			StickerCategoryList.CategoryUpdate up = categoryList.getCategory(i);
			if (up.categoryId == categoryId) {
				result = up.updateDate;
				break;
			}
		}
		return result;
	}
	
	/**
	 * False while no outdated list exists; the Integer element is unboxed, so values, not
	 * references, are compared.
	 */
	final boolean isOutdated(int categoryId) {
		if (outdatedIds != null) {
			for (int idx=0;idx<outdatedIds.size();idx++) {
				if (outdatedIds.get(idx) == categoryId) {
					return true;
				}
			}
		}
		return false;
	}
	
	 List<StickerCategory> categories = new ArrayList<StickerCategory>();
	
	static StickerManager instance = null;
	StickerManager() {
	}
	
	public static StickerManager getInstance()
	{
		if (instance == null) {
			instance = new StickerManager();
		}
		return instance;
	}
	
	/**
	 * Empties the previous outdated ids first, so stale ids cannot mark categories outdated while
	 * the new request is pending.
	 */
	public void refresh() {

		if (this.outdatedIds != null) {
			this.outdatedIds.clear();
		}
		// check records in local database
		if (this.categories.size() == 0) {
			this.categories = SessionManager.getConnection().getStickerPacks();
		}
		
		// load categories
		requestCategories();
	}
	
	public void clear()
	{
		if (categories != null) {
			categories.clear();
		}
		if (categoryList != null) {
			categoryList.clear();
		}
	}
	
	
	public int getCategoryCount()
	{
		return categories == null? 0 : categories.size();
	}
	
	public StickerCategory getCategory(int idx)
	{
		return categories == null? null : categories.get(idx);
	}
	
	public int getCategoryId(int idx)
	{
		return categories == null? -1 : categories.get(idx).categoryId;
	}
	
	
	
	private void requestCategories()
	{
		SocialTaskQueue.getStampLastUpdateDate(
				SessionManager.getContext().getResources().getConfiguration().locale.getLanguage()
				, new CategoryListCallback(this));
	}
	
	final void requestStickers()
	{
		SocialTaskQueue.getStampCategory(
				SessionManager.getContext().getResources().getConfiguration().locale.getLanguage()
				, new StickerListCallback(this));
	}
	


}
