/*
 * Calls setSocialCount with the stored id and priority when run.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class NotificationTask extends BaseNamedItem {

	int id;
	/**
	 * The default of 3 is always overwritten, because the only constructor sets priority.
	 */
	int priority = 3;
	
	public NotificationTask(int id, int priority) {
		this.id = id;
		this.priority = priority;
	}
	
	@Override
	public boolean isEnabled() {
		SessionManager.getConnection().setSocialCount(id, priority);
		return false;
	}

}
