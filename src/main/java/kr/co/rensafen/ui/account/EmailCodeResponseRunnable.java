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
		// A pending resend only shows the resent dialog, leading to step 11.
		if (listener.activity.resendRequested) {
			listener.activity.showMessageDialog("", listener.activity.getString(R.string._verification_number_resended), 11);
		} else {
			// Only request types 20, 21 and 23 store the message and change step; exactly "X"
			// selects step 12, anything else step 11.
			if (listener.activity.requestType == 20 || listener.activity.requestType == 21 || listener.activity.requestType == 23) {
				listener.activity.responseMessage = resposeMessage;
				if (listener.activity.responseMessage != null && listener.activity.responseMessage.equals("X")) {
					listener.activity.showStep(12);
				} else {
					listener.activity.showStep(11);
				}
			}
		}
	}
}
