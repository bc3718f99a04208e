/*
 * Records and forwards a group message. The message is saved under an "i:" prefix. If its room is
 * known, it gets a date separator and becomes the room's last message, the title is reset unless
 * changed, and the room is refreshed, shown and saved. The message is then sent.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessageGroup;
import kr.co.rensafen.ui.data.DataRoom;

class IncomingGroupMessageTask extends BaseNamedItem
{
	DataMessageGroup message;

	public IncomingGroupMessageTask(DataMessageGroup message)
	{
		this.message = message;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled()
	{
		String roomId = message.getRoomId();
		DataRoom room = SessionManager.getConnection().findRoom(roomId);
		// An unknown room is accepted only when its ID contains "_99"; the message is then saved
		// and sent with no date separator or room update.
		if (room == null && !roomId.contains("_99"))
			return false;

		SessionManager.getConnection().saveMessage(message, "i:" + message.getProtocolMessage().substring(2));

		if (room != null)
		{
			AppClock.addDateSeparatorFor(roomId, message);
		}

		if (room != null)
		{
			room.setLastMessage(message);
			if (!room.isTitleChanged())
				room.setTitleDefault();
			MessageDispatcher.updateRoom(room, false);
			MessageDispatcher.showRoom(room);
			SessionManager.getConnection().saveRoom(room);
			SessionManager.getConnection().saveRoomRecord(room);
		}

		MessageSender.send(message);

		return false;
	}
}
