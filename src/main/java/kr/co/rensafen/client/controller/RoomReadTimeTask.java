/*
 * Records a read time range for a room by passing the room id and the start and end times to the
 * connection's updateReadTime when run.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class RoomReadTimeTask extends BaseNamedItem {
	String roomId = null;
	long startTime = 0;
	long endTime = 0;

	public RoomReadTimeTask(String roomId , long startTime, long endTime) {
		this.roomId = roomId;
		this.startTime = startTime;
		this.endTime = endTime;
	}	
	
	@Override
	public boolean isEnabled() {
		SessionManager.getConnection().updateReadTime(roomId, startTime, endTime);
		return false;
	}

}
