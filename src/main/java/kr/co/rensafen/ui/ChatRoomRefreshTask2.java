/*
 * Sorts the messages in the store from ChatMessageStore.getInstance() and returns false.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;

class ChatRoomRefreshTask2 extends kr.co.rensafen.library.BaseNamedItem {

	public ChatRoomRefreshTask2() {
	}

	@Override
	public boolean isEnabled(){
		ChatMessageStore.getInstance().sortMessages();
		return false;
	}
}
