/*
 * Calls the connection's removeRoom with the stored room's id when run; the room reference must
 * not be null by then.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataRoom;

class RoomRemoveTask2 extends BaseNamedItem {
	DataRoom room = null;
	public RoomRemoveTask2(DataRoom room) {
		this.room = room;
	}
	
	@Override
	public boolean isEnabled() {
		SessionManager.getConnection().removeRoom(room.getRoomID());
		return false;
	}

}
