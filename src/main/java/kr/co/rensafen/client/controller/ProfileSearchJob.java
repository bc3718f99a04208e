/*
 * Sends a profile ID, search mode and mode to SocialApi.processUserId and pull-parses the XML
 * reply. Text inside result sets succeeded ("ok" gives true, "fail" gives false), and text inside
 * msg becomes message. On success with a non-empty ID, DataContainer and the session connection's
 * saved user state are updated. refresh later broadcasts processUserIdFinished with these fields.
 */
package kr.co.rensafen.client.controller;

import android.content.Intent;
import android.text.TextUtils;

import java.io.StringReader;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.ui.DataContainer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class ProfileSearchJob extends BaseNamedItem {
	String profileId;
	String searchMode;
	String mode;
	/**
	 * refresh broadcasts these defaults when the response is null or holds no result or msg text.
	 */
	boolean succeeded = false;
	String message = "";

	public ProfileSearchJob(String profileId, String searchMode, String mode) {
		this.profileId = profileId;
		this.searchMode = searchMode;
		this.mode = mode;
	}

	@Override
	public boolean isEnabled() {
		String response = SocialApi.getInstance().processUserId(profileId,
				searchMode, mode);

		if (response != null) {
			try {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(new StringReader(response));

				// The flags mark whether the parser is inside a result or msg element, so only
				// text between those tags is read. For example, <result>ok</result><msg>done</msg>
				// leaves succeeded true and message "done".
				boolean name = false;
				boolean msg = false;

				int eventType = parser.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (parser.getName().equals("result")) {
							name = true;
						} else if (parser.getName().equals("msg")) {
							msg = true;
						}
						break;
					case XmlPullParser.TEXT:
						if (name) {
							String text = parser.getText();
							if (text.equals("ok")) {
								succeeded = true;
							} else if (text.equals("fail")) {
								succeeded = false;
							}
						} else if (msg) {
							this.message = parser.getText();
						}
						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equals("result")) {
							name = false;
						} else if (parser.getName().equals("msg")) {
							msg = false;
						}
						break;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// This runs in finally, so a result already parsed as ok is stored even if parsing
				// later throws.
				if (succeeded && !TextUtils.isEmpty(profileId)) {
					DataContainer.hasProfileId = 1;
					DataContainer.profileId = profileId;
					// "N" in any letter case gives 0; any other search mode gives 1.
					DataContainer.profileIdSearch = searchMode
							.equalsIgnoreCase("N") ? 0 : 1;
					SessionManager.getConnection().saveUserState(profileId,
							DataContainer.profileIdSearch);
				}
			}
		}

		return false;
	}

	@Override
	public void refresh() {
		Intent intent = new Intent(EventNames.processUserIdFinished);
		intent.putExtra("result", succeeded);
		intent.putExtra("mode", mode);
		intent.putExtra("msg", message);
		SessionManager.getContext().sendBroadcast(intent);
	}

}
