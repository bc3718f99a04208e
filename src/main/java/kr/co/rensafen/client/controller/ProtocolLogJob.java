/*
 * Writes each received protocol line to the verbose log with the prefix "[C<-M]" and does nothing
 * else.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.BaseNamedItem;

class ProtocolLogJob extends BaseNamedItem {
	String message = "";

	public ProtocolLogJob(String message) {
		this.message = message;
	}

	@Override
	public boolean isEnabled() {
		DebugLog.verbose("m_protocol", "[C<-M]" + message);
		return false;
	}

}
