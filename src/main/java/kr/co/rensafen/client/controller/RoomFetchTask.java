/*
 * Defers a fetchRoom call: the room id, the from and to ints and the flag are passed unchanged to
 * the session connection.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class RoomFetchTask extends BaseNamedItem {
	String roomId;
	int from;
	int to;
	boolean flag;

	public RoomFetchTask(String roomId, int from, int to, boolean flag) {
		this.roomId=roomId;
		this.from=from;
		this.to=to;
		this.flag=flag;
	}
	
	@Override
	public boolean isEnabled() {
		SessionManager.getConnection().fetchRoom(roomId, from, to, flag);
		return false;
	}

}
