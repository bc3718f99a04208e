/*
 * Upload response holding a status and the server-assigned sticker id. Both are required JSON
 * integers, and a missing key throws JSONException.
 */
package kr.co.rensafen.sticker.model2;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerUploadResult {
	public int status;
	public int id;
	
	public static StickerUploadResult fromJson(JSONObject json) throws JSONException {
		StickerUploadResult item = new StickerUploadResult();
		item.readJson(json);
return item;
	}
	
	public void readJson(JSONObject json) throws JSONException {
		this.status= json.getInt("status");
		this.id= json.getInt("id");
	}
	

}
