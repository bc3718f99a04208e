/*
 * Handles a successful code request. After a resend, it clears retryRequested and shows the resent
 * notice with step 11; otherwise it shows step 11 directly.
 */
package kr.co.rensafen.ui.account;

import kr.co.rensafen.R;

class SearchPwResendRunnable implements Runnable {
	final SearchPwResponseListener listener;
	

	SearchPwResendRunnable(SearchPwResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (listener.activity.retryRequested) {
			listener.activity.retryRequested = false;
			listener.activity.showAlert("", listener.activity.getString(R.string._verification_number_resended), 11);
		} else {
			listener.activity.showStep(11);
		}
	}
}
