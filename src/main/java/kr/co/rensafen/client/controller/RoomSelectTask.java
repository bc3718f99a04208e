/*
 * Built with an index, isEnabled refreshes that social room. Built with no argument, the index
 * stays -1 and isEnabled clears all social data instead.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class RoomSelectTask extends BaseNamedItem
{
	int roomIndex = -1;
	
	public RoomSelectTask()
	{
		
	}
	
	public RoomSelectTask(int index)
	{
		this.roomIndex = index;
	}

	@Override
	public boolean isEnabled()
	{
		if(roomIndex!=-1)
			SessionManager.getConnection().refreshSocialRoom(roomIndex);
		else
			SessionManager.getConnection().clearSocialData();
		return false;
	}
}
