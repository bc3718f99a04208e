package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataRoom;

/**
 * Hands the room to the connection's saveRoom (insert); always returns false.
 */
class RoomAddTask extends BaseNamedItem {

	DataRoom room = null;

	public RoomAddTask(DataRoom room) {
		this.room = room;
	}
	
	@Override
	public boolean isEnabled() {
		SessionManager.getConnection().saveRoom(room, true);
		return false;
	}

}
