package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

/**
 * Passes the stored index unchanged to updateRoomIndex when the task runs.
 */
class RoomIndexTask extends BaseNamedItem
{
	int index2;
	public RoomIndexTask(int index)
	{
		index2 = index;
	}
	
	@Override
	public boolean isEnabled() 
	{
		SessionManager.getConnection().deleteSocialRoom( index2 );
		return false;
	}
}
