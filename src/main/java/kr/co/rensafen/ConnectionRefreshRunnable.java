/*
 * When a user is logged in, refreshes the session connection with a false argument; otherwise does
 * nothing.
 */
package kr.co.rensafen;

import kr.co.rensafen.client.api.SessionManager;

class ConnectionRefreshRunnable implements Runnable {

	@Override
	public void run() {

		if(RensaFenApplication.isLoggedIn) {
			SessionManager.getConnection().refresh(false);
		}
	}
}
