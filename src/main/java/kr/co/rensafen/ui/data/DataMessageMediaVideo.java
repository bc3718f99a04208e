/*
 * Represents a video message, adding a size, a thumbnail name and an extension to the file fields
 * kept by the gallery base class. It is built from explicit values or from received content, which
 * is parsed as JSON with a fallback to a colon-separated form. getContent writes the fields back
 * as JSON. It switches to the copied file name when the server-file-delivery flag is set and
 * limits the original file name to 100 characters.
 */
package kr.co.rensafen.ui.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DataMessageMediaVideo extends DataMessageMediaGallery implements Serializable{
	private static final long serialVersionUID = 900531104275415273L;
	
	private int size = 0;
	private String thumbnail = "";
	private String mExt = "";
	
	public DataMessageMediaVideo() {
		super(6);
	}
	
	public DataMessageMediaVideo(int size, String thumbnail, String fileName, String ofn, int orientation, String thumbId, String srcPath) {
		super(6);
		this.size = size;
		this.thumbnail = thumbnail;
		this.fileName = fileName;
		this.ofn = ofn;
		this.orientation = orientation;
		this.thumbId = thumbId;
		setSrcPath(srcPath);
	}
	
	/**
	 * Values are collected in locals and applied by the setters at the end, so they are set even
	 * when both parsing attempts fail, defaulting to 0 and empty strings. thumbId is only read
	 * when srcPath is present.
	 */
	public DataMessageMediaVideo(String content) {
		super(6);
		int size = 0;
		String thumbnail = "";
		String fileName = "";
		
		try {
			JSONObject obj = new JSONObject(content);
			
			if(obj.has("size"))
				size = obj.getInt("size");
			if (obj.has("thumbnail")) {
				thumbnail = obj.getString("thumbnail");
			}
			if (obj.has("fileName")) {
				fileName = obj.getString("fileName");
			}
			if (obj.has("ext")) {
				mExt = obj.getString("ext");
			}
			if (obj.has("srcPath")) {
				srcPath = obj.getString("srcPath");
				if (obj.has("thumbId")) {
					thumbId = obj.getString("thumbId");
				}
			}
			if (obj.has("serverFileName")) {
				this.serverFileName = obj.getString("serverFileName");
			}
			if (obj.has("ofn")) {
				this.ofn = obj.getString("ofn");
			}

		} catch (JSONException je) {
			je.printStackTrace();
			// Fall back to the colon-separated form
			try {
				// For "v:clip.mp4:2048" this gives fileName "clip.mp4", size 2048 and, if no
				// thumbnail was parsed, the thumbnail "V_T_clip.mp4".
				String[] contents = content.split(":");
				fileName = contents[1];
				size = Integer.parseInt(contents[2]);
				if (TextUtils.isEmpty(thumbnail)) {
					thumbnail = "V_T_" + fileName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		setSize(size);
		setThumbnail(thumbnail);
		setFileName(fileName);
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	public String getOrignalThumbnailName(){
		return thumbnail;
	}

	/**
	 * With server-file delivery, copyName "abc.mp4" gives "V_T_abc". replace removes every ".mp4"
	 * in the name, not only a trailing one.
	 */
	public String getThumbnail() {
		return isServerFileDelivery? "V_T_" + copyName.replace(".mp4", "") : thumbnail;
	}
	
	@Override
	public String getContent() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("size", size);
			if(isServerFileDelivery) {
				obj.put("fileName", copyName);
				obj.put("thumbnail", "V_T_" + copyName.replace(".mp4", ""));
			} else {
				obj.put("fileName", fileName);
				obj.put("thumbnail", thumbnail);
			}
			if (srcPath != null && srcPath.length() > 0) {
				obj.put("srcPath", srcPath);
				obj.put("thumbId", thumbId);
			}
			if (serverFileName != null && serverFileName.length() > 0) {
				obj.put("serverFileName", serverFileName);
			}

			// Rewrites the ofn field itself and leaves room for the dot and the extension: with
			// extension "mp4", the base name is truncated to 96 characters.
			if (ofn.length() > 100){
				String[] tmpNames = CommonUtils.splitFileName(ofn);
				String ext = "";
				if(tmpNames != null && tmpNames.length > 0) {
					if(tmpNames.length > 1) {
						ext = tmpNames[1];
					}
					
					ofn = CommonUtils.truncate(tmpNames[0], (100 - (ext.length() + 1)), "");
					ofn = ofn + ".";
					ofn = ofn + ext;
				}
			}
			// The extension is lower-cased and stripped from ofn, so mExt "MP4" with ofn
			// "clip.mp4" writes ext "mp4" and ofn "clip". The removal is case-sensitive.
			if(!TextUtils.isEmpty(mExt)) {				
				obj.put("ext", mExt.toLowerCase(Locale.US));
				obj.put("ofn", ofn.replace("." + mExt.toLowerCase(Locale.US), ""));
			} else {
				obj.put("ofn", ofn);
			}
			
		} catch(JSONException je) {
			je.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * Unlike getThumbnail, ignores the delivery flag and falls back to "V_T_" plus fileName when
	 * no thumbnail is set.
	 */
	public String getThumbFileName() {
		if(null != thumbnail && thumbnail.length() > 0) {
			return thumbnail;
		} else {
			return "V_T_" + fileName;
		}
	}
	
	public String getExt() {
		return mExt;
	}
	
	@Override
	public String getContent(int maxContentLen) {
		return null;
	}

	@Override
	public String getContentTypeString() {
		return SessionManager.getContext().getString(R.string.MessagePopup_video_msg);
	}
	
	@Override
	public String getDisplayContent(DisplayContentType displayContentType) {
		String matchString = SessionManager.getContext().getString(R.string.MessagePopup_video_msg);
		
		// Any display type other than SENDER uses the received template.
		if(displayContentType == DisplayContentType.SENDER){
			return SessionManager.getContext().getString(R.string.display_send_content_1, matchString);
		}else{
			return SessionManager.getContext().getString(R.string.display_received_content_1, matchString);
		}
	}
}
