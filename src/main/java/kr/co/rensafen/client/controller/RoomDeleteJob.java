/*
 * Removes the room keyed by the sender of a "sourceUsn:genTime_..." payload, deleting it from the
 * connection and the container and then requesting a room-list refresh. It proceeds only when no
 * group create is recorded at the payload's genTime, so a delete and a create with the same
 * genTime do not both take effect.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataRoom;

class RoomDeleteJob extends BaseNamedItem {
	String payload;

	public RoomDeleteJob(String payload) {
		this.payload = payload;
	}

	@Override
	public boolean isEnabled() {
		String[] array = payload.split(":", 2);
		if (array.length >= 2) {
			String[] _array = array[1].split("_", 2);
			if (_array.length >= 2) {
				// genTime must be decimal digits, because parseLong throws otherwise.
				long genTime2 = Long.parseLong(_array[0]);
				if (!SessionManager.getConnection().containsGroupCreate(genTime2)) {
					removeRoom();
				}
			}
		}

		return false;

	}

	private boolean removeRoom() {
		String[] data = payload.split(":", 2);
		if (data.length >= 2) {
			String sourceUsn = data[0];
			String[] total = data[1].split("_", 2);
			if (total.length >= 2) {
				// Unknown rooms are ignored; the room is found by usn but deleted from the
				// container by its own room id.
				DataRoom room = SessionManager.getConnection().findRoom(sourceUsn);
				if (room != null) {
					SessionManager.getConnection().removeRoom(sourceUsn);
					DataContainer.deleteRoom(room.getRoomID());
					MessageDispatcher.requestRoomsAll();
				}
			}
		}

		return false;
	}
}
