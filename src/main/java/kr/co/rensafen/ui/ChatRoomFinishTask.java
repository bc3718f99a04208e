/*
 * When checked, asks BroadcastSender to send its item broadcast and returns false.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.library.BaseNamedItem;

class ChatRoomFinishTask extends BaseNamedItem {
	public ChatRoomFinishTask() {
		super();
	}

	@Override
	public boolean isEnabled() {
		BroadcastSender.sendItemBroadcast();
		return false;
	}
}
