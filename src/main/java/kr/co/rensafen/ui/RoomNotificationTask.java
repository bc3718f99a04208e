/*
 * Adjusts a room's notification count, then passes the room to MessageDispatcher.updateRoom with
 * false; an unknown room id changes nothing.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataRoom;

class RoomNotificationTask extends BaseNamedItem {
	String roomId;
	int delta;

	public RoomNotificationTask(String roomId, int delta) {
		this.roomId = roomId;
		this.delta = delta;
	}

	@Override
	public boolean isEnabled() {
		DataRoom room = SessionManager.getServiceManager().getRoom(roomId);

		if (room != null) {
			if (delta == 0) {
				room.setNotificationCount(0);
				MessageDispatcher.updateRoom(room, false);
			} else {
				room.setNotificationCount(room.getNotificationCount() + 1);
				MessageDispatcher.updateRoom(room, false);
			}
		}

		return false;
	}
}
