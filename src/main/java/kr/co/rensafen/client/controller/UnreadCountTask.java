/*
 * Passes the stored id and time to the connection's updateSocialTime when run, then returns false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class UnreadCountTask extends BaseNamedItem {

	int id;
	long time;
	
	public UnreadCountTask(int id, long time) {
		this.id = id;
		this.time = time;
	}
	
	@Override
	public boolean isEnabled() {
		SessionManager.getConnection().updateSocialTime(id, time);
		return false;
	}

}
