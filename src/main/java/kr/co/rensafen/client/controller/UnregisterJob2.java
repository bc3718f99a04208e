package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataMessage;

/**
 * Records an unregister request for a user as an outgoing message, registers the StringFilter with
 * UnregisterJob, sends the message through MessageSender and returns true.
 */
class UnregisterJob2 extends BaseNamedItem {
	final ChatJobQueue.StringFilter listener;
	String userId;

	public UnregisterJob2(ChatJobQueue.StringFilter listener, String userId) {
		this.userId = userId;
		this.listener = listener;
	}

	@Override
	public boolean isEnabled() {
		// For the user ID "abc", the text is "*:U:UNREG:abc".
		String text = String.format("*:U:UNREG:%s", userId);

		DataMessage message = new DataMessage(0, "", "", "", 176, 2, text,
				-2, AppClock.getServerTime(), "");

		// The message is saved first, and the handler is added before sending, so the handler is
		// in place when the message goes out.
		SessionManager.getConnection().saveMessage(message);
		// register handler
		UnregisterJob.addHandler(this.listener);
		// send
		MessageSender.send(message);

		return true;
	}

}
