/*
 * Applies a batch of message updates to the chat message store with flag false and reloads the
 * store at most once.
 */
package kr.co.rensafen.ui;

import java.util.List;

import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataMessage;

class MessageListRefreshTask extends BaseNamedItem {
	List<DataMessage> messages;

	public MessageListRefreshTask(List<DataMessage> messages) {
		this.messages = messages;
	}

	@Override
	public boolean isEnabled() {
		boolean updated = false;

		// Every message is updated even after one succeeds. For example, three messages where only
		// the second returns true give one reload, and an empty list gives none.
		for (DataMessage message : messages) {
			if (ChatMessageStore.getInstance().updateMessage(message, false)) {
				if (!updated) {
					updated = true;
				}
			}
		}

		if (updated) {
			ChatMessageStore.getInstance().reload();
		}
		return false;
	}
}
