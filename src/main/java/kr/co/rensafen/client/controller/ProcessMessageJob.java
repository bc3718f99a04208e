/*
 * Resends a held chat message by a route chosen from its message type, then returns false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataMessage;

class ProcessMessageJob extends BaseNamedItem {

	DataMessage message;

	public ProcessMessageJob(DataMessage message) {
		this.message = message;
	}

	@Override
	public boolean isEnabled() {
		int messageType = this.message.getMessageType();

		// Brand-buddy-chat and click-to-chat messages both go through resendTextMessageToServer;
		// every other type goes through resendTextMessage.
		if (messageType == DataMessage.MESSAGE_TYPE_PROTOCOL_BRAND_BUDDY_CHAT) {
			ChatJobQueue.resendTextMessageToServer(message);
		} else if (messageType == DataMessage.MESSAGE_TYPE_PROTOCOL_CLICK_TO_CHAT) {
			ChatJobQueue.resendTextMessageToServer(message);
		} else {
			ChatJobQueue.resendTextMessage(message);
		}

		return false;
	}

	@Override
	public void refresh() {
		// refresh sends nothing; it only drops the held message.
		this.message = null;
	}
}
