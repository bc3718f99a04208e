/*
 * Click handler for the multi-account popup: it stores false under prefkey.account.multi.popup
 * through PrefManager, using the session context, and then dismisses the dialog.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;

class MultiAccountPopupListener implements View.OnClickListener {
	final MessengerMain activity;
	private final MessageDialog dialog;
	
	MultiAccountPopupListener(MessengerMain activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
        PrefManager.getInstance().putBoolean(SessionManager.getContext(), "prefkey.account.multi.popup", false);
		dialog.dismiss();
	}
}
