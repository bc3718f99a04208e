/*
 * After a successful password change, stores the SHA-256 form of the activity's newPassword as the
 * email password and then shows the success screen.
 */
package kr.co.rensafen.ui.account;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.AccountManager2;

class SearchPwClearAndRefreshRunnable implements Runnable {
	final SearchPwResponseListener listener;
	

	SearchPwClearAndRefreshRunnable(SearchPwResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		AccountManager2.setEmailPassword(SessionManager.encryptPasswordSha256(listener.activity.newPassword));
		listener.activity.showChangeSuccess();
	}
}
