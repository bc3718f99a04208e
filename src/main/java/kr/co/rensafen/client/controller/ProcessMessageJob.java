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

		if (messageType == 16384) {
			ChatJobQueue.resendTextMessageToServer(message);
		} else if (messageType == 65536) {
			ChatJobQueue.resendTextMessageToServer(message);
		} else {
			ChatJobQueue.resendTextMessage(message);
		}

		return false;
	}

	@Override
	public void refresh() {
		this.message = null;
	}
}
