/*
 * Clears the theme of every room in DataContainer and sends a room to the connection's updateRoom
 * only when its clearRoomTheme() returns true; isEnabled returns false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataRoom;

class ClearRoomThemeTask extends BaseNamedItem
{
	@Override
	public boolean isEnabled()
	{
		for(DataRoom room : DataContainer.getRoomList())
		{
			if(room.clearRoomTheme())
			{
				SessionManager.getConnection().updateRoom(room);
			}
		}
		return false;
	}
}
