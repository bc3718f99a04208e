/*
 * Saves the room found for DataContainer.currentRoomID, updates the given message on the
 * connection, queues a message event for it, and re-sorts the room list.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

class RoomUpdateTask2 extends BaseNamedItem
{
	DataMessage message;
	
	public RoomUpdateTask2( DataMessage message )
	{
		this.message = message;
	}
	
	@Override
	public boolean isEnabled()
	{
		// The room saved is whichever one is open when the task runs, looked up by currentRoomID,
		// not one taken from the message.
		DataRoom current = DataContainer.findRoom( DataContainer.currentRoomID );
		SessionManager.getConnection().saveRoom( current );

		SessionManager.getConnection().updateMessage(message);
		ChatJobQueue.enqueueMessageEvent(message);

		DataContainer.sortRoomList();
		return false;
	}
	
	@Override
	public void refresh()
	{
		// This drops the message, so isEnabled() must not run after refresh().
		this.message = null;
	}
}
