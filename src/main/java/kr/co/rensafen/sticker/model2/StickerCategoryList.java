/*
 * Holds the server's per-category update dates, parsed from a JSON response with a status and a
 * category array. It compares them with local categories to find which need refreshing.
 */
package kr.co.rensafen.sticker.model2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerCategoryList {
	
	public int parseResponse(String response)
	{
		// Any parse failure, including a missing category array, yields 500. Items parsed before
		// the failure stay in the list.
		int result = 500;
		
		try {
			JSONObject json = new JSONObject(response);
			result = json.getInt("status");
			
			JSONArray items = json.getJSONArray("category");

			for (int idx = 0; idx < items.length(); idx++) {
				JSONObject item = items.getJSONObject(idx);
				CategoryUpdate cat = new CategoryUpdate();
				cat.categoryId = item.getInt("category_id");
				cat.updateDate = item.getInt("update_date");
				categories.add(cat);
			}
		} catch (Exception e) {
			result = 500;
		}
		
		return result;
	}
	
	
	class CategoryUpdate {
		int categoryId;
		int updateDate;
	}
	
	/**
	 * parseResponse appends to this list and never empties it, so repeated responses accumulate
	 * until clear is called.
	 */
	List<CategoryUpdate> categories = new ArrayList<CategoryUpdate>();
	
	
	public int getCategoryCount() {
		return categories == null? 0 : categories.size();
	}
	
	public CategoryUpdate getCategory(int idx) {
		return categories == null? null: categories.get(idx);
	}
	
	/**
	 * An entry is up to date only if some local category has the same id and an order at least its
	 * update date. For example, update 20 against order 15 is outdated, and ids absent locally are
	 * always outdated.
	 */
	public List<Integer> findOutdatedIds(List<StickerCategory> clist) {
		List<Integer> outdated = new ArrayList<Integer>();
		
		for (int idx=0;idx<categories.size();idx++) {
			CategoryUpdate up = categories.get(idx);
			boolean upToDate = false;
			for (int j=0;j<clist.size();j++) {
				StickerCategory cat = clist.get(j);
				if (up.categoryId == cat.categoryId && up.updateDate <= cat.order) {
					upToDate = true;
				}
			}
			if (!upToDate) {
				outdated.add(up.categoryId);
			}
		}
		
		return outdated;
	}
	
	public void clear() {
		categories.clear();
	}
	
}
