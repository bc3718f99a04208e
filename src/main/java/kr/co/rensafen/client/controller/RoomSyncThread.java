package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;

/**
 * Runs syncRooms on its own thread with the room type, delete and update-all flags.
 */
class RoomSyncThread extends Thread {
	private int roomType = 0;
	private boolean isRoomDel = false;
	private boolean isUpdateAll = false;
	
	public RoomSyncThread(int type, boolean del, boolean updateAll) {
		this.roomType = type;
		this.isRoomDel = del;
		this.isUpdateAll = updateAll;
	}
	
	@Override
	public void run() {
		super.run();
		SessionManager.getConnection().syncRooms( roomType, isRoomDel, isUpdateAll);
	}
}
