/*
 * Gets the social status count for a numeric room id through the session connection and, when a
 * callback is given, passes it on with code 0; the job returns false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.controller.ResultCallback;

class MessageCountJob extends BaseNamedItem {

	private ResultCallback callback;
	private int roomId;

	public MessageCountJob(int roomId, ResultCallback callback) {
		this.callback = callback;
		this.roomId = roomId;
	}

	@Override
	public boolean isEnabled() {
		int count = SessionManager.getConnection().getSocialStatus(roomId);

		if (callback != null) {
			callback.onResult(0, count, null);
		}

		return false;
	}
}
