/*
 * Dialog button that only dismisses the dialog it was built with; the activity reference is stored
 * but not used here.
 */
package kr.co.rensafen.ui.account;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class EmailDialogDismissListener implements View.OnClickListener {
	final AccountEmailActivity activity;
	private final MessageDialog dialog;
	

	EmailDialogDismissListener(AccountEmailActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
