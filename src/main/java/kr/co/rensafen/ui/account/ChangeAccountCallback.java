/*
 * Receives MDN change notifications from AccountManager2 and posts a ChangeAccountRefreshRunnable
 * to the activity's UI thread; the new MDN value itself is not used.
 */
package kr.co.rensafen.ui.account;

import kr.co.rensafen.library.AccountManager2;

class ChangeAccountCallback implements AccountManager2.OnMdnChangeListener {
	final ChangeAccountActivity activity;
	

	ChangeAccountCallback(ChangeAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMdnChanged(String mdn) {
		activity.runOnUiThread(new ChangeAccountRefreshRunnable(this));
	}
}
