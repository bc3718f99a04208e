/*
 * Applies a read message to the chat message store with flag false, then signals the read for the
 * message's room and id before the audio check below.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataMessage;

class MessageReadTask extends BaseNamedItem {
	DataMessage message;

	public MessageReadTask(DataMessage message) {
		this.message = message;
	}

	@Override
	public boolean isEnabled() {
		ChatMessageStore.getInstance().updateMessage(message, false);
		ChatMessageStore.getInstance().notifyMessageRead(message.getRoomId(), message.getId());
		// AUDIO content also needs a full reload.
		if(message.getContentType()==DataMessage.CONTENT_TYPE_AUDIO) ChatMessageStore.getInstance().reload();
		return false;
	}
}
