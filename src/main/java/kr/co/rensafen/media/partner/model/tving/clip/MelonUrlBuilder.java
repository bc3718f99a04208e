/*
 * Builds a request URL from TvingConfig keys, chosen by the numeric type given at construction:
 * type 0 yields the clip list URL with the site code, and type 1 the clip play URL with site code,
 * udid and clip parameters, the clip value taken from the query. buildUrl also keeps its last
 * result in the url field.
 */
package kr.co.rensafen.media.partner.model.tving.clip;

import kr.co.rensafen.api.request.ResponseListener;
import kr.co.rensafen.tving.clip.TvingConfig;

public class MelonUrlBuilder {
	
	private String url = "";
	private String query = "";
	private int type = 0;
	private ResponseListener target = null;
	
	public MelonUrlBuilder(int type, ResponseListener target, String query) {
		super();
		this.type = type;
		this.target = target;
		this.query = query;
	}
		
	public ResponseListener getTarget() {
		return target;
	}

	public String buildUrl() {
		String result = "";
		
		// Any type other than 0 or 1 falls through with an empty string, which is still stored in
		// url.
		switch (this.type) {
			case 0:
				String base = TvingConfig.clipListUrl;
				
				String result1 = base + "?";
				String result2 = result1 + TvingConfig.siteCodeKey;
				String result3 = result2 + "=";
				result = result3 + TvingConfig.siteCode;
				break;
				
			case 1:
				// An empty clip query returns early, leaving url at its previous value.
				if (query.length() == 0)
					return "";
				
				String base_listteat = TvingConfig.clipPlayUrl;
				
				String result1_listteat = base_listteat + "?";
				String result2_listteat = result1_listteat + TvingConfig.siteCodeKey;
				String result3_listteat = result2_listteat + "=";
				String result4_listteat = result3_listteat + TvingConfig.siteCode;
				String result5_listteat = result4_listteat + "&";
				String result6_listteat = result5_listteat + TvingConfig.udidKey;
				String result7_listteat = result6_listteat + "=";
				String UDID_listteat = "UDID";
				String result8_listteat = result7_listteat + UDID_listteat;
				String result9_listteat = result8_listteat + "&";
				String result10_listteat = result9_listteat + TvingConfig.clipKey;
				String result11_listteat = result10_listteat + "=";
				result = result11_listteat + query;
				break;
		}
		
		url = result;
		return url;
	}
}
