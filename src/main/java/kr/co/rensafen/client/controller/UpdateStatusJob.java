package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

/**
 * Writes the status for the given user ID through the session connection's updateRoomField, then
 * returns false.
 */
class UpdateStatusJob extends BaseNamedItem {
	String userId;
	String status;

	public UpdateStatusJob(String userId, String status) {
		this.userId = userId;
		this.status = status;
	}

	@Override
	public boolean isEnabled() {
		SessionManager.getConnection().updateRoomField(userId, status);
		return false;
	}

}
