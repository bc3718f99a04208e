/*
 * Holds one room id and, when checked, tells the chat message store that this room changed; a null
 * id is passed through as is.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.library.BaseNamedItem;

class ChatRoomStringTask extends BaseNamedItem {
	String roomId;

	public ChatRoomStringTask(String roomId) {
		this.roomId = roomId;
	}

	@Override
	public boolean isEnabled() {
		ChatMessageStore.getInstance().notifyRoomChanged(roomId);
		return false;
	}
}
