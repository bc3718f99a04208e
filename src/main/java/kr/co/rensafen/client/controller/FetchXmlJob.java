/*
 * Looks up a profile ID with SocialApi.searchUserId and broadcasts any non-null response as the
 * "xml" extra of a searchUserIdAction intent. A null response sends nothing, and false is returned
 * either way.
 */
package kr.co.rensafen.client.controller;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.network.SocialApi;

class FetchXmlJob extends BaseNamedItem {
	String profileId;

	public FetchXmlJob(String profileId) {
		this.profileId = profileId;
	}

	@Override
	public boolean isEnabled() {
		String response = SocialApi.getInstance().searchUserId(profileId);

		if (response != null) {
			Intent intent = new Intent(EventNames.searchUserIdAction);
			intent.putExtra("xml", response);
			SessionManager.getContext().sendBroadcast(intent);
		}

		return false;
	}

}
