/*
 * Builds a DataMessage from the given text with the user's own usn and the current server time,
 * fills the other fields with fixed values such as 3072 and -2, and sends it through
 * MessageSender.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

class SendTextTask extends BaseNamedItem {

	String content = "";
	public SendTextTask(String content) {
		this.content = content;
	}
	
	@Override
	public boolean isEnabled() {
		MessageSender.send(
				new DataMessage( -1, "", DataContainer.getMyInfo().getUsn(), "", 3072, 2, content, -2, AppClock.getServerTime(), "")
			);
		return false;
	}

}
