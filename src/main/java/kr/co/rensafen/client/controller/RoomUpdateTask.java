package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataRoom;

/**
 * Updates the stored room info with the given mode.
 */
class RoomUpdateTask extends BaseNamedItem {

	private DataRoom room;
	int mode;
	
	RoomUpdateTask(DataRoom room, int mode){
		this.room = room;
		this.mode = mode;
	}
	/**
	 * Always returns false. The mode is the id of the last read message, stored with the room.
	 */
	@Override
	public boolean isEnabled() {
		SessionManager.getConnection().setLastReadMessage(room, mode);
		return false;
	}
}
