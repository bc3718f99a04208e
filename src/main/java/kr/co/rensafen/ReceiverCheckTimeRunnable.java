/*
 * Started by EncryptionResultReceiver beside a LaunchTask; when a user is logged in, it writes a
 * debug error entry, then refreshes the connection with false.
 */
package kr.co.rensafen;

import kr.co.rensafen.client.api.SessionManager;

class ReceiverCheckTimeRunnable implements Runnable {

	final EncryptionResultReceiver receiver;
	
	ReceiverCheckTimeRunnable(EncryptionResultReceiver receiver) {
		this.receiver = receiver;
	}
	
	@Override
	public void run() {
		
		if(RensaFenApplication.isLoggedIn) {
			DebugLog.error("check_time", "aaaaaaaaaaaaaaaaaaaaaaaaaa");
			
			SessionManager.getConnection().refresh(false);
		}
	}
}
