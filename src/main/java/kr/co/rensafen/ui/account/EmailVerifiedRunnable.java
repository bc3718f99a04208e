/*
 * After verification completes, sets keepSession so that EmailSubmitRunnable later marks the email
 * verified, and then calls resendEmailCode.
 */
package kr.co.rensafen.ui.account;

class EmailVerifiedRunnable implements Runnable {
	final EmailResponseListener listener;
	

	EmailVerifiedRunnable(EmailResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.keepSession = true;
		listener.activity.resendEmailCode();
	}
}
