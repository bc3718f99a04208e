/*
 * Adds one social room through the session connection's addSocialRoom and returns false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.ui.data.DataSocialRoom;

class SocialRoomSaveJob extends BaseNamedItem {

	DataSocialRoom room = null;

	public SocialRoomSaveJob(DataSocialRoom room) {
		this.room = room;
	}

	@Override
	public boolean isEnabled() {

		SessionManager.getConnection().addSocialRoom(room);

		return false;
	}

}
