/*
 * Removes a message: it opens the message's chat through the dispatcher when the message has a
 * room id, then deletes the stored row when its id is positive.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;

class MessageDeleteTask extends BaseNamedItem {

	DataMessage message = null;
	
	public MessageDeleteTask(DataMessage msg) {
		message = msg;
	}
	
	@Override
	public boolean isEnabled() {
		// An empty room id skips the dispatcher call, and an id of 0 or less skips the database
		// delete.
		if (! message.getRoomId().equals(""))
			MessageDispatcher.openChatMessageWithCallback(message, null);
		if( message.getId() > 0 )
			SessionManager.getConnection().deleteMessage(message.getId());
		
		return false;
	}

}
