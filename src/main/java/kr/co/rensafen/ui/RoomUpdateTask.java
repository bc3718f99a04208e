/*
 * Stores a changed room in DataContainer and optionally re-sorts the room list. When pushMode is
 * not 0 it also broadcasts item code 201 on the main UI control action. Finally it reports result
 * 0 with null arguments to an optional callback.
 */
package kr.co.rensafen.ui;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.data.DataRoom;

class RoomUpdateTask extends BaseNamedItem {
	private DataRoom room = null;
	private boolean sortList = false;
	/**
	 * Stays null with the two-argument constructor, so no callback is made.
	 */
	private ResultCallback listener = null;

	public RoomUpdateTask(DataRoom room, boolean sortList) {
		this.room = room;
		this.sortList = sortList;
	}

	public RoomUpdateTask(DataRoom room, boolean sortList, ResultCallback listener) {
		this.room = room;
		this.sortList = sortList;
		this.listener = listener;
	}

	@Override
	public boolean isEnabled() {
		// A null room skips every step, including the callback.
		if (room != null) {
			DataContainer.updateRoom(room);

			if (sortList) {
				DataContainer.sortRoomList();
			}

			if (AlarmNotifier.pushMode != 0) {
				SessionManager.getContext().sendBroadcast(new Intent(EventNames.mainUiControl).putExtra("extra.b.item", 201));
			}

			if (listener != null) {
				listener.onResult(0, null, null);
			}
		}
		return false;
	}
}
