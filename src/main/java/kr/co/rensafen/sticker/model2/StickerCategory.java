/*
 * Sticker category model filled either from JSON or from a database cursor, with JSON parsing done
 * through a shared CategoryParser.
 */
package kr.co.rensafen.sticker.model2;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * II Stamp category
 *
 */
public class StickerCategory {
	public int categoryId;
	public String iconAndroid;
	public String iconUnAndroid;
	/**
	 * Set only from cursor column 4, since readJson leaves it at 0. StickerCategoryList compares
	 * it against server update dates.
	 */
	public int order;
	
	static final CategoryParser PARSER = new CategoryParser();
	
	public static JsonParser getParser() {
		return PARSER;
	}
	
	static class CategoryParser implements JsonParser {

		@Override
		public Object parseJson(JSONObject json) throws JSONException {
			return parse(json);
		}
		
		public StickerCategory parse(JSONObject json) throws JSONException {
	    	StickerCategory item = new StickerCategory();
			item.readJson(json);
	return item;
	    }
	}
	
	public void readJson(JSONObject json) throws JSONException {
		this.categoryId = json.getInt("category_id");
		this.iconAndroid = json.getString("icon_and");
		this.iconUnAndroid = json.getString("icon_un_and");
	}
	
	
	/**
	 * A null cursor gives null; otherwise columns 1 to 4 of the current row fill the id, both icon
	 * names and the order, in that sequence.
	 */
	public static StickerCategory fromCursor(Cursor c) {
		if (c == null) {
			return null;
		}
		StickerCategory category = new StickerCategory();
		// skip id
		category.categoryId = c.getInt(1);
		category.iconAndroid = c.getString(2);
		category.iconUnAndroid = c.getString(3);
		category.order = c.getInt(4);
		return category;
	}
}
