/*
 * Builds a message from a USN:DATE:TYPE:DATA command, using the user's own profile name and photo,
 * and maps the type letter to a numeric content type. It then announces the message and files it
 * into its room. isEnabled creates nothing for commands with fewer than four fields or when
 * containsMessageAt reports a match, and it always returns false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.emoticon.LongIdSet;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.library.BaseNamedItem;

class MessageCreateTask extends BaseNamedItem
{

	String command;

	public MessageCreateTask(String command)
	{
		this.command = command;
	}

	@Override
	public boolean isEnabled()
	{

		String[] ss = command.split(":", 4);

		if (ss.length >= 4)
		{
			// A non-numeric time field throws NumberFormatException before any check is made.
			long dateFromTime = Long.parseLong(ss[1]);
			String senderUsn = ss[3];

			if (!SessionManager.getConnection().containsMessageAt(dateFromTime, senderUsn))
			{
				createMessageFromProtocol();
			}

		}

		return false;
	}

	private boolean createMessageFromProtocol()
	{

		boolean success = true;

		// Uses the same limit as isEnabled, so DATA may contain colons.
		final String[] ss = this.command.split(":", 4);

		if (ss.length < 4)
		{
			success = false;
		}
		else
		{

			String myUsn = DataContainer.getMyInfo().getUsn();
			String name = DataContainer.getMyInfo().getProfileName();
			String photo = DataContainer.getMyInfo().getProfileImageName();

			String senderUsn = ss[0];
			String date = ss[1];
			String type = ss[2];
			String data = ss[3];

			AppClock.applyServerTimeString(date);

			DataMessage message = new DataMessage(0,
					senderUsn,
					myUsn,
					name,
					0,
					0,
					data,
					1,
					Long.parseLong(date), photo);

			int contentType = 0;
			// Only the first letter counts: type "I" gives 1, and an unlisted letter gives 255. An
			// empty type throws.
			switch (type.charAt(0))
			{
			case 'N':
				contentType = 11;
				break;

			case 'R':
				contentType = 7;
				break;

			case 'A':
				contentType = 3;
				message.updateContenteState();
				break;

			case 'M':
				contentType = 4;
				break;

			case 'I':
				contentType = 1;
				break;

			case 'F':
				contentType = 25;
				break;

			case 'V':
				contentType = 6;
				message.updateContenteState();
				break;

			case 'C':
				contentType = 5;
				break;

			case 'G':
				contentType = 15;
				break;

			case 'W':
				contentType = 14;
				break;

			case 'S':
				contentType = 9;
				break;

			case 'L':
				contentType = 20;
				break;

			case '3':
				contentType = 17;
				break;
			
			case 'P':
				{
					// The message time is registered in LongIdSet before the data prefix decides
					// the type.
					LongIdSet.addId(Long.parseLong(date));
					
					contentType = this.getContentTypeFromPrefix(data);
				}
				break;

			case 'T':
				contentType = 0;
				break;

			default:
				contentType = 255;
				break;
			}

			message.setContentType(contentType);

			// The message is announced before its room is looked up. It is added to the room only
			// after the room has been updated and saved.
			SessionManager.getConnection().notifyMessage(message, true);

			DataRoom targetRoom = SessionManager.getConnection().findRoom(message.getRoomId());

			if (targetRoom == null)
			{
				targetRoom = SessionManager.getConnection().createOneChatRoom(message.getRoomId());
			}

			targetRoom.setLastMessage(message);

			MessageDispatcher.updateRoom(targetRoom, true);
			SessionManager.getConnection().saveRoom(targetRoom);

			SessionManager.getConnection().addMessageToRoom(targetRoom, message);

		}

		// The caller ignores this result.
		return success;
	}
	
	/**
	 * Maps the first letter of the data's first colon-separated field: D gives 33 and any other
	 * letter gives 255. Empty data throws.
	 */
	private int getContentTypeFromPrefix(String data)
	{
		String[] parts = data.split(":", 2);
		
		int contentType = 255;
		switch(parts[0].charAt(0))
		{
		case 'D':
			contentType = 33;
			break;
		}
		
		return contentType;
	}
}
