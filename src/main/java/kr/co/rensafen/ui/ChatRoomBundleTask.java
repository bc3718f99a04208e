/*
 * Reloads the chat message store from a bundle, then calls BroadcastSender.noOp.
 */
package kr.co.rensafen.ui;

import android.os.Bundle;

import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.library.BaseNamedItem;

class ChatRoomBundleTask extends BaseNamedItem {
	private Bundle bundle;

	/**
	 * Leaves bundle null, and reloadWithBundle then receives that null.
	 */
	public ChatRoomBundleTask() {
	}

	public ChatRoomBundleTask(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public boolean isEnabled() {
		ChatMessageStore.getInstance().reloadWithBundle(bundle);
		BroadcastSender.noOp();
		return false;
	}
}
