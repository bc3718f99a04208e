/*
 * Cancel button of a message dialog on the invitation screen: it dismisses that dialog and clears
 * the processing flag, and it leaves the screen open so another action can be tried.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class SocialInvitationDialogCancelListener implements View.OnClickListener {

	final SocialInvitationActivity activity;

	private final MessageDialog dialog;
	
	SocialInvitationDialogCancelListener(SocialInvitationActivity component,
			MessageDialog dialog) {
		super();
		activity = component;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		activity.processing = false;
	}

}
