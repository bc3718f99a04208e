/*
 * Builds a JSON array from the given chat messages and sends it to SocialApi.reportSpam with the
 * user, target, reason and spam type. It then reads retCode from the JSON reply and reports the
 * outcome to the optional callback. Messages with no sender, messages from the current user and
 * three content types are left out.
 */
package kr.co.rensafen.client.controller;

import java.util.LinkedList;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kr.co.rensafen.DebugLog;

class ReportSpamJob extends BaseNamedItem {
	String userId;
	String targetId;
	String reason;
	int spamType;
	LinkedList messages;
	ResultCallback callback;

	public ReportSpamJob(String userId, String targetId, String reason,
			int spamType, LinkedList messages, ResultCallback callback) {
		this.userId = userId;
		this.targetId = targetId;
		this.reason = reason;
		this.spamType = spamType;
		this.messages = messages;
		this.callback = callback;
	}

	@Override
	public boolean isEnabled() {
		JSONArray jArray = new JSONArray();

		// A null or empty list still sends a report, with the body "[]".
		if (messages != null && messages.size() > 0) {
			int len = messages.size();

			int count = 0;
			for (int i = 0; i < len; i++) {
				DataMessage message = (DataMessage) messages.get(i);
				if (message != null) {
					// 자신것 제외
					if (StringUtils.isEmpty(message.getSenderUsn())
							|| message.getSenderUsn().equals(
									DataContainer.getMyInfo().getUsn())) {
						continue;
					}

					// skip excluded content types
					int type = message.getContentType();
					if (type == 2 || type == 11 || type == 16) {
						continue;
					}

					JSONObject json = new JSONObject();
					long time = message.getDate();
					String text = message.getRawProtocolString();

					try {
						json.put("time", time);
						json.put("senderUSN", message.getSenderUsn());
						json.put("type", ""
								+ DataMessage.getContentTypeCode(message
										.getContentType()));
						json.put("body", text);
						jArray.put(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// count rises after each message that is not skipped, and the loop stops once
					// it passes 100, so at most 101 entries are sent.
					count++;

					if (count > 100) {
						break;
					}
				}
			}
		}

		String text = jArray.toString();
		String response = SocialApi.getInstance().reportSpam(userId,
				targetId, reason, spamType, text);

		DebugLog.debug("ThreadJob", "reportSpamMessage : response : "
				+ response);

		// The code stays -1 if the reply can't be parsed or lacks retCode, and the callback then
		// sees a failure.
		int code = -1;

		try {
			JSONObject json = new JSONObject(response);
			code = json.getInt("retCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (this.callback != null) {
			// A retCode of 0 or -2 is passed on as 200; anything else, including the -1 default,
			// is passed on as -1.
			if (code == 0 || code == -2) {
				callback.onResult(200, null, null);
			} else {
				callback.onResult(-1, null, null);
			}
		}

		// The job returns true whatever the report's outcome.
		return true;
	}

}
