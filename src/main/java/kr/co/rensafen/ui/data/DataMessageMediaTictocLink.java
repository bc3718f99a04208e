/*
 * Builds a link message from a JSON payload, accepting each key in camelCase or all-lowercase
 * spelling and filling its own fields as well as the base class's title, description, thumbnail,
 * web link and per-OS market and app maps. The base constructor is given an empty string, so its
 * own parsing returns early and every value here comes from this constructor. The original payload
 * is kept and returned unchanged as the serialized content, while the display text is built from
 * title and message.
 */
package kr.co.rensafen.ui.data;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataMessageMediaTictocLink extends DataMessageMediaVas implements Serializable {
	private String mSvcId = "";
	private String mIconUrl = "";
	private String mBiUrl;
	private String mJsonData;
	private String mApiVer;
	
	/**
	 * A parse error is only printed, so any field not yet reached keeps its default; mBiUrl and
	 * mApiVer stay null when absent, while mSvcId and mIconUrl stay empty.
	 */
	public DataMessageMediaTictocLink(String jsonString) {
		super("");

		mJsonData = jsonString.toString();
		this.mediaType = 40;
		this.svcType = 8;
		try {
			JSONObject ticotoPlusLinkJson = new JSONObject(jsonString);
			JSONArray market = null;

			String executeInfoStr="";
			if(ticotoPlusLinkJson.has("svcId")){
				mSvcId = ticotoPlusLinkJson.getString("svcId");
			}else if(ticotoPlusLinkJson.has("svcid")){
				mSvcId = ticotoPlusLinkJson.getString("svcid");
			}
			
			if (ticotoPlusLinkJson.has("image")) {
				this.thumbnail = ticotoPlusLinkJson.getString("image");
			}
			if (ticotoPlusLinkJson.has("iconImage")) {
				mIconUrl = ticotoPlusLinkJson.getString("iconImage");
			} else if (ticotoPlusLinkJson.has("iconimage")) {
				mIconUrl = ticotoPlusLinkJson.getString("iconimage");
			}
			if (ticotoPlusLinkJson.has("biImage")) {
				mBiUrl = ticotoPlusLinkJson.getString("biImage");
			} else if (ticotoPlusLinkJson.has("biimage")) {
				mBiUrl = ticotoPlusLinkJson.getString("biimage");
			}
			if (ticotoPlusLinkJson.has("executeInfo")) {
				executeInfoStr = ticotoPlusLinkJson.getString("executeInfo");
			} else if (ticotoPlusLinkJson.has("executeinfo")) {
				executeInfoStr = ticotoPlusLinkJson.getString("executeinfo");
			}
			
			if (ticotoPlusLinkJson.has("marketInfo")) {
				market = ticotoPlusLinkJson.getJSONArray("marketInfo");
			} else if (ticotoPlusLinkJson.has("marketinfo")) {
				market = ticotoPlusLinkJson.getJSONArray("marketinfo");
			}
			
			// executeInfo is read before this loop because each matching OS entry copies it into
			// the app map. A later entry for the same OS overwrites an earlier one, and entries
			// with another os value or no os key are skipped.
			for ( int i=0 ; market != null && i<market.length() ; i++ ) {
				JSONObject marketJson = market.getJSONObject(i);
				if (marketJson.has("os")) {
					if (marketJson.getString("os").equals("android")) {
						if (marketJson.has("marketUrl")) {
							super.market.put("mkt_and", marketJson.getString("marketUrl"));
						} else if (marketJson.has("marketurl")) {
							super.market.put("mkt_and", marketJson.getString("marketurl"));
						}
						super.app.put("app_and", executeInfoStr);
					} else if (marketJson.getString("os").equals("ios")) {
						if (marketJson.has("marketUrl"))
							super.market.put("mkt_ios", marketJson.getString("marketUrl"));
						else if (marketJson.has("marketurl"))
							super.market.put("mkt_ios", marketJson.getString("marketurl"));
						super.app.put("app_ios", executeInfoStr);
					}
				}
			}
			if (ticotoPlusLinkJson.has("title")) {
				this.title = ticotoPlusLinkJson.getString("title");
			}

			if (ticotoPlusLinkJson.has("msg")) {
				this.desc = ticotoPlusLinkJson.getString("msg");
			}

			if (ticotoPlusLinkJson.has("apiVer")) {
				mApiVer = ticotoPlusLinkJson.getString("apiVer");
			} else if (ticotoPlusLinkJson.has("apiver")) {
				mApiVer = ticotoPlusLinkJson.getString("apiver");
			}
			
			if (ticotoPlusLinkJson.has("url")) {
				this.weblink = ticotoPlusLinkJson.getString("url");
			}
		} catch (JSONException je) {
			je.printStackTrace();
		}
	}

	public String getIconThumbnail() {
		return mIconUrl;
	}
	
	public String getmBiThumbnail() {
		return mBiUrl;
	}
	
	/**
	 * Returns the payload exactly as received, so getContent passes it through and later changes
	 * to title or other fields never appear in it.
	 */
	@Override
	protected String makeJsonString() {
		return mJsonData;
	}
	
	/**
	 * Ignores the display type: title "Sale" with msg "Today only" gives "[Sale]\nToday only".
	 */
	@Override
	public String getDisplayContent(DisplayContentType displayContentType) {
		String content = "[" + title + "]\n" + desc;
		
		return content;
	}
}
