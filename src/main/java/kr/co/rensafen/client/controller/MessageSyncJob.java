/*
 * Broadcasts the multi-device request event only when the received token is exactly "M:S:",
 * passing the token itself as the "id" extra; empty, null or any other tokens are ignored.
 */
package kr.co.rensafen.client.controller;

import android.content.Intent;
import android.text.TextUtils;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class MessageSyncJob extends BaseNamedItem {
	String protocol;

	public MessageSyncJob(String protocol) {
		this.protocol = protocol;
	}

	@Override
	public boolean isEnabled() {
		String token = protocol;
		if (!TextUtils.isEmpty(token)) {
			if (token.equals("M:S:")) {
				
				Intent intent = new Intent(EventNames.processMultideviceRequestSdq);
				intent.putExtra("id", token);
				SessionManager.getContext().sendBroadcast(intent);
			}
		}

		return false;
	}
}
