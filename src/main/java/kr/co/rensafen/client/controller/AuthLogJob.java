/*
 * Reads an auth reply, logs whether it was authorized with any password masked as "****", and
 * passes the password, or null, to the voice engine driver.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.voip.SoraEngineDriver;

class AuthLogJob extends BaseNamedItem {
	String protocol;

	public AuthLogJob(String protocol) {
		this.protocol = protocol;
	}

	@Override
	public boolean isEnabled() {
		final String[] array = protocol.split(":");

		boolean authenticated = false;
		String password = null;

		// With fewer than three fields the reply counts as unauthorized, and a password is kept
		// only with exactly four fields and "Y": "a:b:Y:pw" gives true and "pw", while "a:b:N:pw"
		// gives false and null.
		if (array.length >= 3) {
			authenticated = array[2].equals("Y");
			if (array.length == 4 && authenticated) {
				password = array[3];
			}
		}

		final String message = "authorized=" + authenticated + ", password=" + (password != null ? "****" : null);

		DebugLog.debug("caravan", AppClock.getServerTime() + "\t" + "(RECV AUTH RESP)" + "\t" + message);

		{
			SoraEngineDriver.getInstance().setPassword(password);
		}
		return false;
	}
}
