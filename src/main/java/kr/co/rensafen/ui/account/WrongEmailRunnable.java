/*
 * Shows the wrong_exist_email string in an alert with step 10; EmailResponseListener posts it to
 * the UI thread for result code 2.
 */
package kr.co.rensafen.ui.account;

import kr.co.rensafen.R;

class WrongEmailRunnable implements Runnable {
	final EmailResponseListener listener;
	

	WrongEmailRunnable(EmailResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.showAlert("", listener.activity.getString(R.string.wrong_exist_email), 10); //$NON-NLS-1$
	}
}
