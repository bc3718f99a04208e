/*
 * Passes the stored DataMessage to the connection's updateMessage when run.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataMessage;

class MessageUpdateTask extends BaseNamedItem {

	DataMessage message = null;
	
	public MessageUpdateTask(DataMessage msg) {
		message = msg;
	}
	
	@Override
	public boolean isEnabled() {
		SessionManager.getConnection().updateMessage(message);
		return false;
	}

	@Override
	public void refresh() {
		
	}
}
