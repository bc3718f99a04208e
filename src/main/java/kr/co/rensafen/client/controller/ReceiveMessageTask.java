/*
 * Processes a message for an existing room. It stamps the message with server time and checks it
 * for blocking. It then either hands long text to LongTextHelper or sends and saves the message.
 * Finally it updates the room's last message, the UI and storage. Nothing after the room lookup
 * runs when the room is not found.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.Common;
import kr.co.rensafen.Content.LongTextHelper;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.emoticon.LongIdSet;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.StopWatch;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

class ReceiveMessageTask extends BaseNamedItem {
	DataMessage message; 
	boolean delayed = false;
	
	public ReceiveMessageTask(DataMessage msg, boolean delayed) {
		message = msg; 
		this.delayed = delayed;
		// For content type 33, the message date is registered in LongIdSet as soon as the task is
		// built, before it runs.
		if( message.getContentType() == 33 )
			LongIdSet.addId( message.getDate() );
	}
	
	@Override
	public boolean isEnabled() {
		DataRoom room  = SessionManager.getConnection().findRoom( message.getRoomId() );
		if (room != null) {
			if (delayed) {
				try {
					// A delayed task sleeps 180 ms on the running thread; an interrupt is printed
					// and processing continues.
					Thread.sleep(180);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			message.setDate(AppClock.getServerTime(), true);
			message.checkBlockedMsg(room);

			// 타임 측정
			if (Common.testMode) {
				StopWatch.getByLongKey((long) message.getId()).start();
				StopWatch.getByLongKey(message.getDate()).start();
			}

			// Text of type 0 or 7 longer than 280 characters, or any type 20, gets content state 2
			// and takes the long-text path without being sent here. For example, a 300-character
			// type 0 text goes this way and a 280-character one does not.
			if( ((message.getContentType() == 0 || message.getContentType() == 7) && message.getContent().length() > 280) || message.getContentType() == 20 ) { // 긴 텍스트이거나 콘텐츠 타입 20
				message.setContentState(2);
				LongTextHelper.handleMessage(message);
				SessionManager.getConnection().notifyMessage( message, true);
			} else {
				String flag = "m:";
				if (message.getMessageType() == DataMessage.MESSAGE_TYPE_GROUP) {
					flag = "g:";
				}
								
				// A send result other than 1 sets state 2, except for the anybody-chat type, which
				// gets 1. Any message left in state 2 is then removed from the dispatcher before
				// saving.
				if (MessageSender.send(message) != 1) {
					message.setState(2);
					if (message.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_ANYBODY_CHAT) {
						message.setState(1);
					}
				}
				if (message.getState() == 2)
					MessageDispatcher.removeMessage(message);
				// The first two characters of the protocol message are replaced by "m:", or by
				// "g:" for group messages.
				SessionManager.getConnection().saveMessage( message, flag+message.getProtocolMessage().substring(2) );
			}
			
			// Type 11 messages do not become the room's last message, but the room is still
			// refreshed and saved.
			if (message.getContentType() != 11) {
				room.setLastMessage( message );
			}
			MessageDispatcher.updateRoom(room, true);

			SessionManager.getConnection().saveRoom(room);
		}

		return false;
	}
}
