/*
 * Click handler that only dismisses the location agreement dialog. Unlike the agree handler, it
 * stores no preference and launches no attachment.
 */
package kr.co.rensafen.social.ui.editor;

import android.view.View;

import kr.co.rensafen.ui.dialog.LocationAgreementDialog;

class DialogDismissClickListener implements View.OnClickListener {
	final SocialPostActivity activity;
	private final LocationAgreementDialog dialog;
	DialogDismissClickListener(SocialPostActivity activity, LocationAgreementDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
