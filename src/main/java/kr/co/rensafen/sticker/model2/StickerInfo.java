/*
 * Sticker detail model read from a JSON object using fixed key names.
 */
package kr.co.rensafen.sticker.model2;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerInfo {
	public int id;
	public int orgId;
	public String uuid;
	public String fileName;
	public int fileType;
	public char stickerType;
	public int frameInfo;
	public int effectInfo;
	public int playInfo;
	public String description;
	public String language;
	public int shared;
	
	/**
	 * Builds and fills a new instance; a missing key makes org.json throw JSONException.
	 */
	public static StickerInfo fromJson(JSONObject json) throws JSONException {
		StickerInfo item = new StickerInfo();
		item.readJson(json);
return item;
	}
	
	public void readJson(JSONObject json) throws JSONException {
		this.id= json.getInt("id");
		this.orgId= json.getInt("org_id");
		this.uuid= json.getString("uuid");
		this.fileName= json.getString("fileName");

		this.fileType= json.getInt("fileType");
		// Keeps only the first character; an empty string throws StringIndexOutOfBoundsException.
		this.stickerType= json.getString("stickerType").charAt(0);
		this.frameInfo= json.getInt("frameInfo");
		this.effectInfo= json.getInt("effectInfo");
		this.playInfo= json.getInt("playInfo");
		this.description= json.getString("descr");
		this.language= json.getString("lang");
		
		// Exactly "Y" maps to 1; any other value maps to 0.
		this.shared= json.getString("share").equals("Y")? 1: 0;
		
	}
	

}
