/*
 * When run, resets the session socket through SessionManager; the receiver starts it on a new
 * thread after a successful encrypted upgrade.
 */
package kr.co.rensafen;

import kr.co.rensafen.client.api.SessionManager;

class ClientStopRunnable implements Runnable {
	
	final EncryptionResultReceiver receiver;
	
	ClientStopRunnable(EncryptionResultReceiver receiver) {
		this.receiver = receiver;
	}
	
	@Override
	public void run() {
		
		SessionManager.initSocket();
	}
	
}
