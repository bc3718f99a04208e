/*
 * Asks the shared chat message store to reload each time isEnabled is checked, then returns false.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.library.BaseNamedItem;

class ChatRoomRefreshTask extends BaseNamedItem {
	public ChatRoomRefreshTask() {
		super();
	}

	@Override
	public boolean isEnabled() {
		ChatMessageStore.getInstance().reload();
		return false;
	}
}
