package kr.co.rensafen.ui;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHandler;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataRoom;

/**
 * When the given room is the current one and pushMode is 0, replaces the shared member list with
 * the room's members. It then posts code 2 to ChatRoomHandler if no chat screen is active, or
 * scrolls the active one to the bottom.
 */
class RoomMembersUpdateTask extends BaseNamedItem {
	private DataRoom room = null;

	public RoomMembersUpdateTask(DataRoom room) {
		this.room = room;
	}

	@Override
	public boolean isEnabled() {
		if (room != null) {
			// A null current room id just fails this equals check.
			if (room.getRoomID().equals(DataContainer.currentRoomID)) {
				switch (AlarmNotifier.pushMode) {
					case 0:
						DataContainer.clearMemberList();
						DataContainer.addMembers(room.getMembers());

						if (ChatRoomHugActivity.getActiveInstance()==null) {
							ChatRoomHandler.post(2, null);
						} else {
							ChatRoomHugActivity.getActiveInstance().scrollToBottom(true);
						}
						break;
				}
			}
		}
		return false;
	}
}
