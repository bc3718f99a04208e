/*
 * Marks a known member online and waiting in the constructor. Each isEnabled call then posts code
 * 1 to ChatRoomHandler, even for an unknown id.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHandler;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataContact;

class MemberWaitingTask extends BaseNamedItem {
	public MemberWaitingTask(String _id) {
		super();
		String id = _id;
		DataContact member = DataContainer.getMember(id);

		if (member != null) {
			member.setOnline(true);
			member.setWaiting(true);
		}
	}

	@Override
	public boolean isEnabled() {
		ChatRoomHandler.post(1, null);
		return false;
	}
}
