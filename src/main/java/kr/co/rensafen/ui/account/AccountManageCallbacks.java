package kr.co.rensafen.ui.account;

import kr.co.rensafen.library.AccountManager2;

/**
 * Answer to the Facebook link request of the account screen: code 1 links the session, any other
 * code is a failure, and no answer at all shows a toast.
 */
class AccountManageCallbacks implements AccountManager2.LinkCallback {
	final AccountManageActivity activity;

	AccountManageCallbacks(AccountManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int code, String extra) {
		activity.hideProgress();
		if (code == 1) {
			activity.runOnUiThread(new FacebookSessionSaver(this));
		} else {
			activity.runOnUiThread(new NetworkFailureNotifier(this));
		}
	}

	@Override
	public void onTimeout() {
		activity.hideProgress();
		activity.runOnUiThread(new NoResponseToast(this));
	}
}
