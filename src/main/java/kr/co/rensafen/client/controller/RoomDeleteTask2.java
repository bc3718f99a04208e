/*
 * Removes a room's data by passing the stored room's id to removeRoomData when run; the DataRoom
 * must be non-null by then.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataRoom;

class RoomDeleteTask2 extends BaseNamedItem {
	private DataRoom room = null;
	
	public RoomDeleteTask2(DataRoom r) {
		this.room = r;
	}
	
	@Override
	public boolean isEnabled() {
		SessionManager.getConnection().removeRoomData(room.getRoomID());
		return false;
	}

}
