/*
 * Resets a room's title to its default when the command's first field names a known room without a
 * custom title, then saves the room and refreshes it in the UI. It always returns false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.library.BaseNamedItem;

class RoomTitleResetTask extends BaseNamedItem
{

	String command;

	public RoomTitleResetTask(String command)
	{
		this.command = command;
	}

	@Override
	public boolean isEnabled()
	{
		String[] ss = this.command.split(":", 2);
		String roomID = ss[0];

		if (!SessionManager.getConnection().hasCustomRoomTitle(roomID))
		{
			DataRoom targetRoom = SessionManager.getConnection().findRoom(roomID);
			if (targetRoom != null)
			{
				targetRoom.setTitleDefault();
				SessionManager.getConnection().saveRoom(targetRoom);
				MessageDispatcher.updateRoom(targetRoom, false);

				MessageDispatcher.showRoom(targetRoom);

			}
		}

		return false;
	}

}
