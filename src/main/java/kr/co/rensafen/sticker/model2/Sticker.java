/*
 * Sticker model filled either from JSON (id and file name) or from a database cursor row, and
 * builds its file paths under the stamp directory by category.
 */
package kr.co.rensafen.sticker.model2;

import android.database.Cursor;

import kr.co.rensafen.library.StorageDirectories;

import org.json.JSONException;
import org.json.JSONObject;

public class Sticker {
	
	int id;
	String fileName;
	int categoryId;
	
	static final StickerParser PARSER = new StickerParser();
	
	public static JsonParser getParser() {
		return PARSER;
	}
	
	static class StickerParser implements JsonParser {

		@Override
		public Object parseJson(JSONObject json) throws JSONException {
			return parse(json);
		}
		
		public Sticker parse(JSONObject json) throws JSONException {
	    	Sticker item = new Sticker();
			item.readJson(json);
	return item;
	    }
	}
	
	public void readJson(JSONObject json) throws JSONException {
		this.id = json.getInt("id");
		this.fileName = json.getString("file_name");
	}
	
	/**
	 * Returns null for a null cursor; otherwise reads column 1 as the id and column 4 as the file
	 * name from the cursor's current row.
	 */
	public static Sticker fromCursor(int categoryId, Cursor c) {
		if (c == null) {
			return null;
		}
		Sticker item = new Sticker();
		// skip row id
		item.categoryId = categoryId;
		item.id = c.getInt(1);
		item.fileName = c.getString(4);
		
		return item;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public String getDirectory() {
		// For example, category 5 with file a.png gives the stamp directory plus 5/, and the
		// thumbnail T_a.png in that same folder.
		return StorageDirectories.getStampDirectory() + categoryId + "/";
	}
	
	public String getThumbFileName() {
		return "T_"+fileName;
	}
	
	public String getThumbPath() {
		return getDirectory()+getThumbFileName();
	}

	
	public String getFilePath() {
		return getDirectory() + fileName;
	}
}
