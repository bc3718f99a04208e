/*
 * The constructor marks a member online and records in found whether the id matched. isEnabled
 * posts code 1 and signals load completion only for a member that was found.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHandler;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataContact;

class MemberOnlineRefreshTask extends BaseNamedItem {
	/**
	 * Starts as true, but the constructor always overwrites it.
	 */
	boolean found = true;

	public MemberOnlineRefreshTask(String _id) {
		super();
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
			ChatMessageStore.getInstance().notifyLoadComplete();
		}
		return false;
	}
}
