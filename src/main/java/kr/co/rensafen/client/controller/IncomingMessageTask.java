/*
 * Turns an incoming chat command into a stored, displayed message. It drops short commands and the
 * user's own messages, sets the clock from the message date, resolves the sender and filters
 * duplicates. It then lets ChatJobQueue dispatch the message by type and files it into its room
 * before refreshing the UI. It always returns false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.Common;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.library.BaseNamedItem;

class IncomingMessageTask extends BaseNamedItem
{

	String command;

	public IncomingMessageTask(String command)
	{
		this.command = command;

	}

	/**
	 * Handles an incoming message command of the form USN:NAME:DATE:TYPE:DATA.
	 */
	@Override
	public boolean isEnabled()
	{

		// The limit of 5 keeps colons inside the message text in ss[4].
		final String[] ss = this.command.split(":", 5);

		if (ss.length < 5)
		{
			// ignore
		}
		else
		{

			String senderUsn = ss[0];
			String senderName = ss[1];
			String date = ss[2];
			String type = ss[3];
			String msg = ss[4];

			// 메시지 소스가 내 아이디이면 그냥 종료.
			if (DataContact.isMyUsn(senderUsn))
			{
				return false;
			}

			// The clock is set from the message date first. The date must be numeric, since the
			// parseLong calls below throw otherwise.
			AppClock.applyServerTimeString(date);

			DataContact sender = ContactStateHelper.checkUnknownFriend(senderUsn, senderName);

			// A sender for whom hasState(512) is true gets nothing stored or shown.
			if (!sender.hasState(512))
			{

				DataMessage message = new DataMessage(0,
						senderUsn,
						senderUsn,
						sender.getName(),
						0,
						0,
						msg,
						1,
						Long.parseLong(date),
						"");

				long dateFromTime = Long.parseLong(date);
				// Types starting with O or g skip the duplicate check; other types go on only when
				// no message from this sender at this time is already stored. An empty type throws
				// here.
				if (((type.charAt(0) == 'O') || (type.charAt(0) == 'g')) || !SessionManager.getConnection().containsMessage(sender, dateFromTime))
				{

					if (type.charAt(0) == 'O')
					{
						message.setName(sender.getName());
					}

					SessionManager.getConnection().updateContact(sender);

					// A false result from the type dispatch stops all further handling.
					boolean isEnabled = ChatJobQueue.dispatchMessageByType(type, message);

					if (isEnabled)
					{
						if (Common.testMode)
						{
							// In test mode only, sends a read notice N:<usn>:R:<date>. It uses the
							// room's first member when the room is known and the sender otherwise.
							if ((message != null) && (message.getMessageType() == 0) && !DataContact.isMyUsn(message.getSenderUsn()))
							{
								String cmd = "";
								DataRoom room = DataContainer.findRoom(message.getRoomId());
								if (room == null)
								{
									cmd = String.format("N:%s:R:%s", message.getSenderUsn(), message.getDate());
								}
								else
								{
									cmd = String.format("N:%s:R:%s", DataContainer.findRoom(message.getRoomId()).getMember(0).getUsn(), message.getDate());
								}
								ChatJobQueue.readMessage(cmd, message.getRoomId(), message.getDate());
							}
						}

						DataRoom targetRoom = SessionManager.getConnection().findRoom(message.getRoomId());

						if (targetRoom == null)
						{
							targetRoom = SessionManager.getConnection().createOneChatRoom(message.getRoomId());
						}

						if ((message.getContentType() == 1) || (message.getContentType() == 3)
								|| (message.getContentType() == 6) || (message.getContentType() == 25))
						{

							ControllerDispatcher.submitRoomMessage(message, targetRoom, senderUsn, senderName);
						}

						// Runs before addMessageToRoom, so any separator is added ahead of the
						// message.
						AppClock.addDateSeparatorFor(senderUsn, message);

						SessionManager.getConnection().addMessageToRoom(targetRoom, message);

						MessageDispatcher.showMessage(message);
						targetRoom.setLastMessage(message);
						MessageDispatcher.updateRoom(targetRoom, true);
						SessionManager.getConnection().saveRoom(targetRoom);

						if (message.getContentType() == 11)
						{
							MessageDispatcher.requestSyncList();
						}

					}
				}
			}
		}

		return false;
	}
}
