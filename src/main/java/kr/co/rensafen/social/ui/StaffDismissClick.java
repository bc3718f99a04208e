/*
 * MessageDialog button listener whose onClick dismisses that dialog and nothing more. No request
 * is sent, and the activity keeps running.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

/**
 * Closes the dialog; the screen stays as it was.
 */
class StaffDismissClick implements View.OnClickListener {
	final SocialManageStaffActivity activity;
	private final MessageDialog dialog;

	StaffDismissClick(SocialManageStaffActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
