/*
 * Runnable that calls SessionManager.initSocket when run, to set up the session socket.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.client.api.SessionManager;

class ClientUpdateRunnable implements Runnable {
	final TicTocUpgradeActivity activity;
	
	ClientUpdateRunnable(TicTocUpgradeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		SessionManager.initSocket();
	}
}
