package kr.co.rensafen.client.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.data.DataMessage;

/**
 * Resends a media message through ChatJobQueue.resendMediaMessageInternal with a false flag and
 * returns that call's result. refresh afterwards clears the message and transfer listener
 * references.
 */
class SendMessageJob2 extends BaseNamedItem {
	DataMessage message;
	TransferItem listener;

	public SendMessageJob2(DataMessage message, TransferItem listener) {
		this.message = message;
		this.listener = listener;
	}

	@Override
	public boolean isEnabled() {
		return ChatJobQueue.resendMediaMessageInternal(message, listener,
				false);
	}

	@Override
	public void refresh() {
		this.message = null;
		this.listener = null;
	}

}
