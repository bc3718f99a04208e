/*
 * Holds a service-link message made of a service type and name, an action, title, description,
 * thumbnail, web link, and per-OS install and execute URLs kept in the market and app maps. Three
 * constructors fill it from a received JSON string, from an Info model, or from a shared file's
 * name, URL and size. makeJsonString turns the fields back into JSON with nametype placed first.
 * getContent(int) shortens the title until the encoded size fits, and getDisplayContent picks a
 * localized label by service type.
 */
package kr.co.rensafen.ui.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.socket.EncryptedProtocol;
import kr.co.rensafen.info.Info;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataMessageMediaVas extends DataMessageMedia implements Serializable {
	private static final long serialVersionUID = -4259583385721260247L;
	protected int svcType = 0; // 서비스 타입
	protected String svcName = ""; // 서비스 명
	protected int actionType = 0;
	protected String actionName = "";
	protected String title = ""; // 메시지 타이틀 ( 링크 메시지 타이틀 )
	protected String desc = ""; // 메시지 설명 ( 링크 메시지 설명 )
	protected String thumbnail = ""; // 메시지 썸네일 이미지 ( url 값 )
	protected String weblink = "";
	protected String extraParam  = "";
	protected String size  = "";
	
	/**
	 * Keyed mkt_and/mkt_ios, and app is keyed app_and/app_ios; makeJsonString reads exactly these
	 * four keys.
	 */
	protected Map<String, String> market = new HashMap<String, String>(); // 마켓 url
	protected Map<String, String> app = new HashMap<String, String>();

	/**
	 * Transient, so the model is not written out when this object is serialized.
	 */
	private transient Info model;
	private String ext;

	/**
	 * Null or empty content returns at once with every field at its default. "name", "actiontype"
	 * and "meta-info" are read with throwing getters, so if one is missing, the catch prints the
	 * error and every field after it keeps its default.
	 */
	public DataMessageMediaVas(String content) {
		super(17);
		if (org.apache.commons.lang3.StringUtils.isEmpty(content) == true)
			return;

		try {
			JSONObject obj = new JSONObject(content);
			if (obj.has("nametype"))
				this.svcType = obj.getInt("nametype");
			this.svcName = obj.getString("name");
			this.actionType = obj.getInt("actiontype");
			if (obj.has("actionname"))
				this.actionName = obj.getString("actionname");
			if (TextUtils.isEmpty(actionName)) {
				actionName = "";
			}
			if (obj.has("size"))
				this.size = obj.getString("size");
			if(obj.has("title"))
				this.title = obj.getString("title");
			if(obj.has("msg"))
				this.desc = obj.getString("msg");
			if(obj.has("url"))
				this.weblink = obj.getString("url");
			if(obj.has("thumbnail"))
				this.thumbnail = obj.getString("thumbnail");
			if(obj.has("extra"))
				this.extraParam = obj.getString("extra");
			if(obj.has("ext"))
				this.ext = obj.getString("ext");
			
			JSONArray array = obj.getJSONArray("meta-info");
			for ( int i = 0 ; i<array.length() ; i++ ) {
				JSONObject metaObj = array.getJSONObject(i);
				if (metaObj.has("os") == true) {
					if (metaObj.getString("os").equals("android") == true) {
						market.put("mkt_and", metaObj.getString("installurl"));
						app.put("app_and", metaObj.getString("executeurl"));
					} else if (metaObj.getString("os").equals("ios") == true) {
						market.put("mkt_ios", metaObj.getString("installurl"));
						app.put("app_ios", metaObj.getString("executeurl"));
					}
				}
			}
		} catch (JSONException je) {
			je.printStackTrace();
		}
	}

	/**
	 * Copies each model value into a field in the pairing shown, and merges the model's two header
	 * maps into market and app.
	 */
	public DataMessageMediaVas(Info model) {
		super(17);
		this.model = model;

		this.svcType = this.model.versionCode();
		this.svcName = this.model.appName();
		this.actionType = this.model.maxItems();
		this.actionName = this.model.title();
		this.title = this.model.pageUrl();
		this.desc = this.model.author();
		this.thumbnail = this.model.pageTitle();
		this.weblink = this.model.coverUrl();
		this.extraParam = this.model.extra();
		this.market.putAll(this.model.sharedHeaders());
		this.app.putAll(this.model.headers());
	}
	
	/**
	 * Describes a shared file: the file URL serves as the web link and as the execute URL for both
	 * platforms, and both install URLs are empty.
	 */
	public DataMessageMediaVas(String fileName, String svcName, String fileUrl, String size) {
		super(17);
		this.title = fileName;
		this.svcName = svcName;
		actionName = "view";
		this.weblink = fileUrl;
		this.svcType = 7;
		actionType = 5;
		thumbnail = "https://dl.dropboxusercontent.com/";
		market.put("mkt_and", ""); 
		market.put("mkt_ios", ""); 

		app.put("app_and", fileUrl); 
		app.put("app_ios", fileUrl);

		// ext is the text after the last dot of the file name, so "report.pdf" gives "pdf" and
		// "notes" gives "". It is only written out because svcType is 7.
		int index = title.lastIndexOf(".");
		if (index > -1) {
			ext  = title.substring(index + 1);
		} else {
			ext  = "";
		}
		this.size = size;
	}
	
	@Override
	public String getContent() {
		return makeJsonString();
	}

	@Override
	public String getContent(int maxContentLen) {
		int cutTitleLen = title.length() - 5;

		String contentRes = makeJsonString();
		int totalByte = contentRes.getBytes().length + maxContentLen;

		// 전체 크기가 한도를 넘으면 타이틀을 5자씩 줄인다
		try {
			while (totalByte > EncryptedProtocol.MAX_MESSAGE_SIZE
					&& cutTitleLen >= 0) {
				title = title.substring(0, cutTitleLen);
				contentRes = makeJsonString();
				totalByte = contentRes.getBytes().length + maxContentLen;
				cutTitleLen -= 5;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return contentRes;
	}

	protected String makeJsonString() {
		JSONObject object = new JSONObject();

		try {
			object.put("nametype", svcType);
			object.put("name", svcName);
			object.put("actiontype", actionType);
			object.put("actionname", actionName);
			// Caps the title at 50 characters by rewriting the field itself, so later calls and
			// getTitle see the shortened value.
			if (title != null && title.length() > 50)
				title = title.substring(0, 50);
			object.put("title", title);
			object.put("msg", desc);
			object.put("url", weblink);
			object.put("thumbnail", thumbnail);
			object.put("extra", extraParam);
			object.put("size", size);
			if (svcType == 7) {
				object.put("ext", ext);
			}
			// meta-info always holds two entries, android at index 0 and ios at index 1, filled
			// from the four map keys.
			JSONArray metaInfo = new JSONArray();
			JSONObject adr = new JSONObject();
			adr.put("os", "android");
			adr.put("installurl", market.get("mkt_and"));
			adr.put("executeurl", app.get("app_and"));
			metaInfo.put(0, adr);
			JSONObject ios = new JSONObject();
			ios.put("os", "ios");
			ios.put("installurl", market.get("mkt_ios"));
			ios.put("executeurl", app.get("app_ios"));
			metaInfo.put(1, ios);
			object.put("meta-info", metaInfo);
		} catch (JSONException je) {
			je.printStackTrace();
		}
		return makeSortJsonString(object);
	}

	// nametype 이 문자열 맨 앞에 오도록 다시 구성한다
	private String makeSortJsonString(JSONObject object) {
		if (object == null)
			return "";
		String preContent = "{\"nametype\":\"" + svcType + "\",";
		String content = "";
		try {
			String json = object.toString();

			if (json != null && json.length() > 0){
				if(json.charAt(0)=='{'){
					content = preContent + json.substring(1);					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return content;
	}

	@Override
	public String getDisplayContent(DisplayContentType displayContentType) {
		String content = "";

		// Types 3 to 7 map to a localized label. Any other type returns the web link as it is,
		// skipping the sender or receiver wrapping below.
		switch (svcType) {
		case 5:
			content = SessionManager.getContext().getString(R.string.tstore_display_msg_name);
			break;
		case 3:
			content = SessionManager.getContext()
					.getString(R.string.music_melon_display_msg_name);
			break;
		case 4:
			content = SessionManager.getContext()
					.getString(R.string.eleven_display_msg_name);
			break;
		case 6:
			content = SessionManager.getContext()
					.getString(R.string.air_tving_display_msg_name);
			break;
		case 7:
			content = SessionManager.getContext().getString(R.string.dropbox_message);
			break;
		default:
			return getWeblink();
		}

		// Type 4 uses a second sender template; any other display type, or an empty label, yields
		// an empty string.
		if (displayContentType == DisplayContentType.SENDER) {
			if(content.length() > 0){
				if(svcType == 4){
					return SessionManager.getContext().getString(R.string.display_send_content_2, content);										
				}else{
					return SessionManager.getContext().getString(R.string.display_send_content_1, content);										
				}
			}
		} else if (displayContentType == DisplayContentType.RECEIVER) {
			if(content.length() > 0){
				return SessionManager.getContext().getString(R.string.display_received_content_1, content);
			}
		}

		return "";
	}
	
	public int getSvcType() {
		return svcType;
	}

	public void setSvcType(int svcType) {
		this.svcType = svcType;
	}

	public String getSvcName() {
		return svcName;
	}

	public void setSvcName(String svcName) {
		this.svcName = svcName;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	@Override
	public String getContentTypeString() {
		return null;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getWeblink() {
		return weblink;
	}

	public String getExtraParam() {
		return extraParam;
	}

	/**
	 * Returns the live map, so changes made through it show up in the next makeJsonString output.
	 */
	public Map<String, String> getMarket() {
		return market;
	}

	public Map<String, String> getApp() {
		return app;
	}

	public String getSize() {
		return size;
	}

	public String getExt() {
		return ext;
	}
}
