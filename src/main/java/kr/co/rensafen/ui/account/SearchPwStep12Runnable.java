/*
 * Shows step 12 on the UI thread once the code has been verified.
 */
package kr.co.rensafen.ui.account;

class SearchPwStep12Runnable implements Runnable {
	final SearchPwResponseListener listener;
	

	SearchPwStep12Runnable(SearchPwResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.showStep(12);
	}
}
