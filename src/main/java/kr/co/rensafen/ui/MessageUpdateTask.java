/*
 * Applies one message update to the chat message store with the caller's flag and keeps the room's
 * last-message preview in step.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

class MessageUpdateTask extends BaseNamedItem {
	DataMessage message;
	boolean flag;

	public MessageUpdateTask(DataMessage message, boolean flag) {
		this.message = message;
		this.flag = flag;
	}

	@Override
	public boolean isEnabled() {
		ChatMessageStore.getInstance().updateMessage(message, flag);

		// The room's last message is replaced by this object only when their ids match. An unknown
		// room or a missing last message leaves the room untouched.
		DataRoom room = DataContainer.findRoom(message.getRoomId());
		if (room != null && room.getLastMessage() != null) {
			if (room.getLastMessage().getId() == message.getId()) {
				room.setLastMessage(message);
			}
		}
		return false;
	}
}
