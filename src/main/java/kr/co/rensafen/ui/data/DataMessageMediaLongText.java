/*
 * Models a long text message of type 20. Its stored content is a URL-encoded text excerpt, a
 * colon, and JSON metadata naming the file that holds the full text. Parsing splits at the first
 * colon, which URL encoding keeps out of the excerpt, and getContent rebuilds the same form from
 * the summary alone. The full text is fetched on demand through LongTextHelper and cached in
 * longContent.
 */
package kr.co.rensafen.ui.data;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import kr.co.rensafen.Content.LongTextHelper;
import kr.co.rensafen.emoticon.EmoticonManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DataMessageMediaLongText extends DataMessageMedia {

	private static final long serialVersionUID = -1147520969525107837L;
	private String longContent = "";
	private int size = 0;
	private int contentType = 0;

	/**
	 * Summary length limit in characters. EmoticonManager.adjustSpanStart may move the actual cut
	 * point.
	 */
	private static final int MAX_S_LENGTH_SUMMARY= 60;

	public DataMessageMediaLongText(String strContentMedia) {
		super(20);
		// Content with no colon is taken as the whole text with no metadata, so size, fileName and
		// contentType keep their defaults.
		if(strContentMedia.indexOf(':') > -1) {
			String[] strArrContent = strContentMedia.split(":", 2);
			try {
				// A decode or JSON error stops parsing at that point, and fields set before it are
				// kept.
				this.longContent = URLDecoder.decode(strArrContent[0],"UTF-8");
				
				JSONObject jsonMedia = new JSONObject(strArrContent[1]);				
				if (jsonMedia.has("size")) {
					int nSize = jsonMedia.getInt("size");
					this.setSize(nSize);
				}
				if (jsonMedia.has("fileName")) {
					this.fileName = jsonMedia.getString("fileName");					
				}
				if (jsonMedia.has("contentType")) {
					this.contentType = jsonMedia.getInt("contentType");					
				}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		} else {
			this.longContent = strContentMedia;
		}

	}




	public DataMessageMediaLongText(String strContent, int contentType, String fileName, int size) {
		super(20);
		this.longContent = strContent;
		this.contentType = contentType;
		this.fileName = fileName;
		this.size = size;
	}


	@Override
	public String getContent() {
		JSONObject jsonData = new JSONObject();
		String strReturn = "";
		try {
			jsonData.put("size", this.size);
			jsonData.put("fileName", fileName);
			jsonData.put("contentType", this.contentType);
			// Only the summary is encoded, so text longer than 60 characters is not stored in full
			// here. Readers get the rest through getRawContent.
			strReturn = (URLEncoder.encode(getDisplayContent(DisplayContentType.CONTENT_DISPLAY))) + ":" + (jsonData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strReturn;
	}

	@Override
	public String getDisplayContent(DisplayContentType type) {
		return this.longContent.length() > MAX_S_LENGTH_SUMMARY ? this.longContent.substring(0, EmoticonManager.adjustSpanStart(this.longContent, MAX_S_LENGTH_SUMMARY)) :longContent;
	}
	public String getRawContent(String code) {
		// Reads from storage only while the held text is at most 280 characters, and keeps the
		// result only if it is longer. Once the cached text exceeds 280 characters, later calls
		// skip the read.
		if(this.longContent.length() <= 280) {
			String text = LongTextHelper.readRoomText(code, fileName);
			if(text != null && text.length() > this.longContent.length()) {
				this.longContent = text; 
			}
		} 

		return this.longContent;
	}
	public String getRawContentLimit(String code) {
		if(this.longContent.length() <= 280) {
			// Works like getRawContent but uses the limited read, called with flag true.
			String text = LongTextHelper.readRoomTextLimited(code, fileName, true);
			if(text != null && text.length() > this.longContent.length()) {
				this.longContent = text;
			}
		}
		return this.longContent;
	}
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}


	@Override
	public String getContent(int nIndex) {
		return null;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getLongContent() {
		return longContent;
	}

	public void setLongContent(String longContent) {
		this.longContent = longContent;
	}

	@Override
	public String getContentTypeString() {
		return null;
	}



}
