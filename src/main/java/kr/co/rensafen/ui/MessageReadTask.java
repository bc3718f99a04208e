package kr.co.rensafen.ui;

import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataMessage;

/**
 * Records a read receipt for one message and notifies its room.
 */
class MessageReadTask extends BaseNamedItem {
	DataMessage message;

	public MessageReadTask(DataMessage message) {
		this.message = message;
	}

	@Override
	public boolean isEnabled() {
		ChatMessageStore.getInstance().updateMessage(message, false);
		ChatMessageStore.getInstance().notifyMessageRead(message.getRoomId(), message.getId());
		// Content type 3 also needs a full reload.
		if(message.getContentType()==3) ChatMessageStore.getInstance().reload();
		return false;
	}
}
