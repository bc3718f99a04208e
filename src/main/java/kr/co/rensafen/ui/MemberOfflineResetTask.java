/*
 * The member is marked offline, not typing and not waiting when the task is built, not when it
 * runs; isEnabled only posts code 1 to ChatRoomHandler.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHandler;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataContact;

class MemberOfflineResetTask extends BaseNamedItem {
	public MemberOfflineResetTask(String _id) {
		super();
		String id = _id;
		DataContact member = DataContainer.getMember(id);

		// An unknown id leaves nothing to change, but isEnabled still posts.
		if (member != null) {
			member.setOnline(false);
			member.setTyping(false);
			member.setWaiting(false);
		}
	}

	@Override
	public boolean isEnabled() {
		ChatRoomHandler.post(1, null);
		return false;
	}
}
