package kr.co.rensafen.client.controller;

import kr.co.rensafen.library.BaseNamedItem;

import kr.co.rensafen.client.api.SessionManager;

/**
 * Runs the room sync on the dispatcher queue with the room type, delete and update-all flags.
 */
class RoomSyncThread extends BaseNamedItem {
	private int roomType = 0;
	private boolean isRoomDel = false;
	private boolean isUpdateAll = false;
	
	public RoomSyncThread(int type, boolean del, boolean updateAll) {
		this.roomType = type;
		this.isRoomDel = del;
		this.isUpdateAll = updateAll;
	}
	
	@Override
	public boolean isEnabled() {
		SessionManager.getConnection().updateMessageFlags( roomType, isRoomDel, isUpdateAll);
		return false;
	}
}
