/*
 * Passes the index stored at construction to the connection's deleteSocialRoom when isEnabled
 * runs, returning false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class RoomIndexTask extends BaseNamedItem
{
	int index;
	public RoomIndexTask(int index)
	{
		this.index = index;
	}
	
	@Override
	public boolean isEnabled() 
	{
		SessionManager.getConnection().deleteSocialRoom( index );
		return false;
	}
}
