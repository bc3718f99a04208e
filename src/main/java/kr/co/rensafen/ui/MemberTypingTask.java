/*
 * Sets a member online and typing as soon as the task is built, skipping unknown or blocked
 * members; isEnabled posts code 1 to ChatRoomHandler in every case.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHandler;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataContact;

class MemberTypingTask extends BaseNamedItem {
	public MemberTypingTask(String _id) {
		super();
		String id = _id;
		DataContact member = DataContainer.getMember(id);

		if (member != null) {
			// A BLOCKED member keeps its flags unchanged.
			if (!member.hasState(DataContact.CONTACT_STATE_BLOCKED)) {
				member.setOnline(true);
				member.setTyping(true);
			}
		}
	}

	@Override
	public boolean isEnabled() {
		ChatRoomHandler.post(1, null);
		return false;
	}
}
