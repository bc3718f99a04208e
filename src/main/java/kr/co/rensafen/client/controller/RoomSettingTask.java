/*
 * Passes the room id and the stored setting value to the connection's getUnreadCount when run; any
 * value the call returns is discarded.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class RoomSettingTask extends BaseNamedItem {
	public String roomId = null;
	public int value = 0;
	
	public RoomSettingTask(String roomId , int roomsetting) {
		this.roomId = roomId;
		this.value = roomsetting;
	}
	
	@Override
	public boolean isEnabled() {
		SessionManager.getConnection().getUnreadCount(roomId, value);
		return false;
	}

}
