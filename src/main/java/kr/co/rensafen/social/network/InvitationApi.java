/*
 * Requests an invitation URL for a social room through SocialHttpClient and turns the JSON reply
 * into a result object. InvitationResult is an inner, non-static class, so it has to be created
 * through an InvitationApi instance such as getInstance(). execute sends the request and then
 * parses it, and the getters are meant to be read after that.
 */
package kr.co.rensafen.social.network;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationApi {
	
	private static InvitationApi instance;
	
	public static InvitationApi getInstance() {
		if (instance == null) {
			instance = new InvitationApi();
		}
		return instance;
	}
	
	public abstract class BaseResult {
	}
	
	/**
	 * One invitation request for one social room. retCode starts at 0, so isSuccess also holds
	 * when the response lacks retCode; a response that fails to parse is not a success.
	 */
	public class InvitationResult extends BaseResult {
		private String remainCnt, remainMaxCnt;	// 초대 잔여횟수
		public final String remainCntKey = "remainCnt", remainMaxCntKey = "remainMaxCnt";
		private String url;
		private int errorResId = R.string.fail_to_send_invitation;
		private int socialRoomId;
		private int retCode;
		private String response;
		
		public InvitationResult(int socialRoomId) {
			this.socialRoomId = socialRoomId;
		}
		
		public boolean isSuccess() {
			return retCode == 0;
		}
		
		public String getUrl() {
			return url;
		}
		
		public void requestInvitationUrl() {
			response = SocialHttpClient.getInstance().makeInviteUrl(socialRoomId);
			DebugLog.debug("hatti.social.api", "[makeInvitationUrl] " + response);
		}
		
		/**
		 * Needs response to be set by requestInvitationUrl first. A missing retCode key leaves
		 * retCode and errorResId untouched, and any code not listed below keeps the default
		 * errorResId. For example, -4 keeps the default message but records the remaining counts
		 * only when both keys are present.
		 */
		public void parseResponse() {
			try {
				JSONObject json = new JSONObject(response);
				if (json.has("retCode")) {
					retCode = json.getInt("retCode");
					switch (retCode) {
					case 0:
						if (json.has("url")) {
							// On success url stays null if the reply has no url key.
							url = json.getString("url");
						}
						break;
					case -1:
						errorResId = R.string.fail_to_send_invitation;
						break;
					case -4:
						if (json.has("remainCnt") && json.has("remainMaxCnt")) {
							remainCnt = json.getString("remainCnt");
							remainMaxCnt = json.getString("remainMaxCnt");
						}
						errorResId = R.string.fail_to_send_invitation;
						break;
					case -14:
						errorResId = R.string.club_invitation_over_a_day;
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				retCode = -1;
			}
		}
		
		public int getErrorResId() {
			return errorResId;
		}
		
		public void execute() {
			requestInvitationUrl();
			parseResponse();
		}
	}
}
