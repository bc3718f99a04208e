/*
 * Saves a new group message under a "b:" prefix before anything else, even if no room comes back,
 * then creates its group room from the room ID, contact list and message. Only with a room does it
 * set the title, refresh the room through the listener, show and save the room and its record,
 * show the message, and send it.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessageGroup;
import kr.co.rensafen.ui.data.DataRoom;

class GroupMessageSendTask extends BaseNamedItem
{
	private DataMessageGroup message;
	private ResultCallback listener;

	public GroupMessageSendTask(DataMessageGroup message, ResultCallback listener)
	{
		this.message = message;
		this.listener = listener;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled()
	{
		SessionManager.getConnection().saveMessage(message, "b:" + message.getProtocolMessage().substring(2));
		DataRoom room = SessionManager.getConnection().createGroupRoom(message.getRoomId(), message.getContactList(), message);

		if (room != null)
		{
			// Room IDs containing "_99" are marked as non-empty group chats before the default
			// title is applied.
			if (message.getRoomId().contains("_99"))
			{
				room.setNotEmptyGroupChat();
			}
			room.setTitleDefault();
			MessageDispatcher.updateRoomWithCallback(room, true, listener);
			MessageDispatcher.showRoom(room);
			SessionManager.getConnection().saveRoom(room);
			SessionManager.getConnection().saveRoomRecord(room);
			MessageDispatcher.showMessage(message);
			MessageSender.send(message);
		}
		return false;
	}
}
