/*
 * Handles an account-expired event with a shorter teardown than the deleted case. It resets the
 * message sender, drops the GCM registration and closes the socket. It then always sets the
 * expired preference flag and logs the elapsed time. It leaves the login flags and the screen
 * alone, and it always returns false.
 */
package kr.co.rensafen.client.controller;

import com.google.android.gcm.GCMRegistrar;

import kr.co.rensafen.RensaFen;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.socket.SocketManager;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PrefManager;

class AccountExpiredJob extends BaseNamedItem {

	@Override
	public boolean isEnabled() {

		long t0 = System.currentTimeMillis();

		MessageSender.reset();

		GCMRegistrar.unregister(SessionManager.getContext());

		SocketManager.close();

		DebugLog.error("_onReceiveAccountDeleted", "RensaFen.selfDelete :: " + RensaFen.launchBusy);
		PrefManager prefManager = PrefManager.getInstance();
		prefManager.putBoolean(SessionManager.getContext(), "prefkey.account.expired", true);

		long t1 = System.currentTimeMillis();
		DebugLog.error("_onReceiveAccountExpired", "ThreadJob time :: " + (t1 - t0));

		return false;
	}

}
