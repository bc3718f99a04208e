/*
 * Loads a room's earlier messages of the given type from the connection, sorts them in their
 * natural order and passes them with the room ID to MessageDispatcher. Always returns false.
 */
package kr.co.rensafen.client.controller;

import java.util.Collections;
import java.util.LinkedList;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.MessageDispatcher;

class RoomListLoadTask extends BaseNamedItem {

	String roomId;
	int type;
	public RoomListLoadTask(String roomId, int type) {
		this.roomId = roomId;
		this.type = type;
	}

	@Override
	public boolean isEnabled() {
		LinkedList loadList = SessionManager.getConnection().getMessagesBefore(roomId, type);
		Collections.sort(loadList);
		MessageDispatcher.loadMessages(loadList, roomId);
		return false;
	}
}
