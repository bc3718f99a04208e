/*
 * Confirm button of a dialog. It clears retryRequested so the coming reply is handled as a first
 * request rather than a resend, sends the verification email for the stored view, and then
 * dismisses the dialog.
 */
package kr.co.rensafen.ui.account;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class EmailConfirmClickListener implements View.OnClickListener {
	final AccountEmailActivity activity;
	
	private final View view;
	private final MessageDialog dialog;

	EmailConfirmClickListener(AccountEmailActivity activity, View view, MessageDialog dialog) {
		this.activity = activity;
		this.view = view;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.retryRequested = false;
		activity.sendVerificationEmail(view);
		dialog.dismiss();
	}
}
