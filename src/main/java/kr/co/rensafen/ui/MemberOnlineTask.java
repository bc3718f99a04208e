/*
 * The constructor marks a member online and records in found whether the id matched. isEnabled
 * posts code 1 to ChatRoomHandler only when it was found.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHandler;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataContact;

class MemberOnlineTask extends BaseNamedItem {
	boolean found = true;

	public MemberOnlineTask(String _id) {
		super();
		// An unknown id sets found to false, so running the task then does nothing.
		String id = _id;
		DataContact member = DataContainer.getMember(id);

		if (member != null) {
			member.setOnline(true);
			found = true;
		} else {
			found = false;
		}
	}

	@Override
	public boolean isEnabled() {
		if (found == true) {
			ChatRoomHandler.post(1, null);
		}
		return false;
	}
}
