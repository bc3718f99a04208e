/*
 * Saves a room through the connection, either unconditionally or only while DataContainer still
 * holds it.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataRoom;

class RoomRefreshTask extends BaseNamedItem {

	DataRoom room = null;
	boolean forceUpdate = false;

	public RoomRefreshTask(DataRoom room) {
		this.room = room;
		// The single-argument constructor defaults to a forced save.
		this.forceUpdate = true;
	}

	public RoomRefreshTask(DataRoom room, boolean forceUpdate) {
		this.room = room;
		this.forceUpdate = forceUpdate;
	}

	@Override
	public boolean isEnabled() {
		// A non-forced save skips a room missing from DataContainer and saves a present one with
		// false as the second argument; a forced save passes true.
		if( forceUpdate == false ) {
			if (DataContainer.findRoom(room.getRoomID()) != null) {
				SessionManager.getConnection().saveRoom(room, false);
			}
		} else {
			SessionManager.getConnection().saveRoom(room, true);
		}
		return false;
	}

}
