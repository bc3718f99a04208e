/*
 * For a non-zero room id, removes the room from SocialDataStore's open rooms, joined rooms and
 * alarms, submits a count for it through ControllerDispatcher and reloads the owner's adapter. Id
 * 0 does nothing.
 */
package kr.co.rensafen.ui.widget;

import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.social.ui.data.SocialDataStore;

/** Drops the locally kept data of a room and refreshes the list. */
class RoomDataRemover implements Runnable {
	final ClubFragmentFactory owner;
	
	private final int roomID;
	
	RoomDataRemover(ClubFragmentFactory owner, int roomID) {
		this.owner = owner;
		this.roomID = roomID;
	}

	@Override
	public void run() {
		if (roomID != 0) {
			SocialDataStore.removeOpenRoom(roomID);
			SocialDataStore.removeJoinedRoom(roomID);
	        SocialDataStore.removeAlarmsForRoom(roomID);
    
	        ControllerDispatcher.submitCount(roomID);
			owner.reloadAdapter();
		}
	}
	
}
