/*
 * Runs on the UI thread for result code 1: logs the success and calls the activity's
 * onLinkSuccess.
 */
package kr.co.rensafen.ui.account;

import kr.co.rensafen.DebugLog;

class FacebookSuccessRunnable implements Runnable {
	final FacebookResponseListener listener;
	

	FacebookSuccessRunnable(FacebookResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		DebugLog.error("test", "responder RES_SUCCESS"); //$NON-NLS-1$ //$NON-NLS-2$
			listener.activity.onLinkSuccess();

	}
}
