/*
 * Shows the network failure message in a dialog tied to AccountManager2.DIALOG_EMAIL_STEP31;
 * FacebookResponseListener runs it on the UI thread after a timeout.
 */
package kr.co.rensafen.ui.account;

import kr.co.rensafen.R;
import kr.co.rensafen.library.AccountManager2;

class ShowFacebookLinkErrorB implements Runnable {
	final FacebookResponseListener owner;
	

	ShowFacebookLinkErrorB(FacebookResponseListener facebookResponseListener) {
		this.owner = facebookResponseListener;
	}

	@Override
	public void run() {
		owner.activity.showMessageDialog("", owner.activity.getString(R.string.InstallActivity_failed_network), AccountManager2.DIALOG_EMAIL_STEP31); //$NON-NLS-1$
		

	}

}
