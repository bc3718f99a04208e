/*
 * Applies the reply to a verification-code request on the UI thread, either as a resend notice or
 * as the next screen state.
 */
package kr.co.rensafen.ui.account;

import kr.co.rensafen.R;

class EmailCodeResponseRunnable implements Runnable {
	final EmailResponseListener listener;
	private final String resposeMessage;
	

	EmailCodeResponseRunnable(EmailResponseListener listener, String message) {
		this.listener = listener;
		this.resposeMessage = message;
	}

	@Override
	public void run() {
		// After a resend, only the resent notice is shown with step 11; mode, marker and state are
		// left as they are.
		if (listener.activity.retryRequested) {
			listener.activity.showAlert("", listener.activity.getString(R.string._verification_number_resended), 11);
		} else {
			// Only modes 20, 21 and 23 store the reply in marker. A reply of "X" moves to state
			// 12; anything else, including null, moves to state 11.
			if (listener.activity.mode == 20 || listener.activity.mode == 21 || listener.activity.mode == 23) {
				listener.activity.marker = resposeMessage;
				if (listener.activity.marker != null && listener.activity.marker.equals("X")) {
					listener.activity.setState(12);
				} else {
					listener.activity.setState(11);
				}
			}
		}
	}
}
