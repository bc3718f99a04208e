/*
 * Hides progress on the UI thread after a password-search timeout and shows no message.
 */
package kr.co.rensafen.ui.account;

class SearchPwRefreshRunnable implements Runnable {
	final SearchPwResponseListener listener;
	

	SearchPwRefreshRunnable(SearchPwResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.hideProgress();
	}
}
