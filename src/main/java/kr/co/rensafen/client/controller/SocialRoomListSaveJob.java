/*
 * Hands the given list of social rooms to the session connection's setSocialRooms and returns
 * false.
 */
package kr.co.rensafen.client.controller;

import java.util.ArrayList;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.ui.data.DataSocialRoom;

class SocialRoomListSaveJob extends BaseNamedItem {

	ArrayList<DataSocialRoom> rooms = null;

	public SocialRoomListSaveJob(ArrayList<DataSocialRoom> rooms) {
		this.rooms = rooms;
	}

	@Override
	public boolean isEnabled() {

		SessionManager.getConnection().setSocialRooms(rooms);

		return false;
	}

}
