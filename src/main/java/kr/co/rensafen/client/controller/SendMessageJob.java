package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataMessage;

class SendMessageJob extends BaseNamedItem {

	DataMessage message;
	String extra = null;

	public SendMessageJob(DataMessage message, String extra) {
		this.message = message;
		this.extra = extra;
	}

	@Override
	public boolean isEnabled() {
		SessionManager.getConnection().saveMessage(message);
		return false;
	}

	/**
	 * Posts the stored record named by extra to the chat screen once the job has run; with no extra, or a message
	 * of type 65536, nothing is posted.
	 */
	@Override
	public void refresh() {
		if (extra != null) {
			int msgType = message.getMessageType();

			if ((msgType != 65536) && (msgType != 65536)) {
				ChatJobQueue.postToUi(extra);
			}
		}
	}
}
