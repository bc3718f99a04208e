/*
 * Asks MessageDispatcher, in order, to finish the chat room, refresh the post list and send its
 * third broadcast, all within isEnabled.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.MessageDispatcher;

class RefreshTask extends BaseNamedItem {
	String text;
	public RefreshTask(String text) {
		this.text = text;
	}
	@Override
	public boolean isEnabled() {
		MessageDispatcher.finishChatRoom();
		MessageDispatcher.refreshPostList();
		MessageDispatcher.thirdBroadcast();
		return false;
	}
}
