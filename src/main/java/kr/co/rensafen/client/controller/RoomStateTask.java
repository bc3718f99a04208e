/*
 * Reacts to ROOM:X_USER:STATE notices only for the room currently open and only when pushMode is
 * 0. State O requests by key F and queues a J command, E requests by key G, and other states do
 * nothing.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.library.BaseNamedItem;

class RoomStateTask extends BaseNamedItem
{

	String command;

	public RoomStateTask(String command)
	{
		this.command = command;
	}

	@Override
	public boolean isEnabled()
	{
		String[] ss = command.split(":", 3);
		String roomKey = ss[0];
		// The user id is the text after the first underscore; a field without one throws
		// ArrayIndexOutOfBoundsException.
		String userId = ss[1].split("_", 2)[1];

		String state = ss[2];

		if (state.equals("O"))
		{

			if (AlarmNotifier.pushMode == 0)
			{
				if(DataContainer.currentRoomID.equals(roomKey))
				{
					MessageDispatcher.requestByKeyF(userId);
					String command = String.format("J:%s:A:O:%s", userId, roomKey);
					ChatJobQueue.enqueue(command, AppClock.getServerTimeString(), DataContainer.currentRoomID);
				}
			}
		}
		else if (state.equals("E"))
		{
			if (AlarmNotifier.pushMode == 0)
			{
				if(DataContainer.currentRoomID.equals(roomKey))
					MessageDispatcher.requestByKeyG(userId);
			}
		}

		return false;
	}
}
