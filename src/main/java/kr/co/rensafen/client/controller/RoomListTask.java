/*
 * Clears all social alarms or removes one alarm by index, depending on whether an index was given.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class RoomListTask extends BaseNamedItem {
	int index3 = -1;
	
	public RoomListTask() {
	}
	
	public RoomListTask( int index ) {
		index3 = index;
	}
	
	@Override
	public boolean isEnabled() {
		// -1 marks the no-argument constructor; an explicit index of -1 also clears all alarms.
		if( index3 == -1 ) 
			SessionManager.getConnection().clearSocialAlarms();
		else
			SessionManager.getConnection().removeSocialAlarm( index3 );
		return false;
	}

}
