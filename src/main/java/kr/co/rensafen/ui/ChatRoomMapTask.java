/*
 * Pushes unread counts for one room into the chat message store, then signals that the room
 * changed; refresh releases both fields.
 */
package kr.co.rensafen.ui;

import java.util.HashMap;

import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.library.BaseNamedItem;

class ChatRoomMapTask extends BaseNamedItem {
	String roomId;
	HashMap<Integer, Integer> counts;

	public ChatRoomMapTask(String roomId, HashMap<Integer, Integer> counts) {
		this.roomId = roomId;
		this.counts = counts;
	}

	@Override
	public boolean isEnabled() {
		ChatMessageStore.getInstance().updateUnreadCounts(roomId, counts);
		ChatMessageStore.getInstance().notifyRoomChanged(roomId);
		return true;
	}

	/**
	 * This clears the caller's own map, because the constructor stores the reference without
	 * copying it. Run it only after isEnabled, which reads both fields.
	 */
	@Override
	public void refresh() {
		roomId = null;
		counts.clear();
		counts = null;
	}
}
