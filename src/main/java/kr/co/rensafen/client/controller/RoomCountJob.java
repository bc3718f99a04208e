/*
 * Gets a social count for a type and time through the session connection and passes it to the
 * callback with code 0; the callback must be non-null, since it is called without a check.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.controller.ResultCallback;

class RoomCountJob extends BaseNamedItem {

	private long time;
	private int type;

	private ResultCallback callback;

	public RoomCountJob(int type, long time, ResultCallback callback) {
		this.time = time;
		this.type = type;
		this.callback = callback;
	}

	@Override
	public boolean isEnabled() {
		int count = SessionManager.getConnection().getSocialCount(type, time);
		callback.onResult(0, count, null);
		return false;
	}
}
