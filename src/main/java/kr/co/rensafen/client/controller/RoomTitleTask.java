/*
 * Applies a title change to every room returned for a usn. Type 0 rooms take the new title, and
 * other rooms fall back to their default title unless a title was set on them. Each changed room
 * is saved, then all rooms are requested again.
 */
package kr.co.rensafen.client.controller;

import java.util.List;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataRoom;

class RoomTitleTask extends BaseNamedItem {

	String roomId = null;
	String title = null;
	
	public RoomTitleTask(String roomId, String title) {
		this.roomId = roomId;
		this.title = title;
	}
	
	@Override
	public boolean isEnabled() {
		List<DataRoom> roomList = SessionManager.getConnection().getRoomsByUsn(roomId);
		if (roomList != null) {
			for (DataRoom room : roomList) {
				if (room.getType() == 0)
				{
					room.setTitle(title);
					SessionManager.getConnection().saveRoom(room);
				}
				else if (!room.isTitleChanged()) //일반 방의 경우는 새로운 title이 설정되지 않았다면,
				{
					room.setTitleDefault();
					SessionManager.getConnection().saveRoom(room);
				}
			}

			// The full room request runs whenever the list is non-null, even when it is empty or
			// no room changed.
			MessageDispatcher.requestRoomsAll();
		}
		return false;
	}

}
