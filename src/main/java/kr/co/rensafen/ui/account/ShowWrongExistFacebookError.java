/*
 * Shows the wrong_exist_account string in a dialog tied to AccountManager2.DIALOG_EMAIL_STEP31;
 * FacebookResponseListener runs it on the UI thread for result code 2.
 */
package kr.co.rensafen.ui.account;

import kr.co.rensafen.R;
import kr.co.rensafen.library.AccountManager2;

class ShowWrongExistFacebookError implements Runnable {
	private final FacebookResponseListener owner;
	

	ShowWrongExistFacebookError(FacebookResponseListener facebookResponseListener) {
		this.owner = facebookResponseListener;
	}

	@Override
	public void run() {
		owner.activity.showMessageDialog("", owner.activity.getString(R.string.wrong_exist_account), AccountManager2.DIALOG_EMAIL_STEP31); //$NON-NLS-1$

	}

}
