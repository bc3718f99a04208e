/*
 * Deletes a room's messages through the session connection; ids of zero or below, including the
 * default -1, are ignored.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class RoomHideJob extends BaseNamedItem {

	int roomId = -1;

	public RoomHideJob(int roomId) {
		this.roomId = roomId;
	}

	@Override
	public boolean isEnabled() {

		if (roomId > 0) {
			SessionManager.getConnection().deleteMessage(roomId);
		}

		return false;
	}

}
