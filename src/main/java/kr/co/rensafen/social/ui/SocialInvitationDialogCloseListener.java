/*
 * Close button of a message dialog on the invitation screen: it dismisses the dialog, reports
 * RESULT_OK and finishes the screen.
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;
import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class SocialInvitationDialogCloseListener implements View.OnClickListener {

	final SocialInvitationActivity activity;

	private final MessageDialog dialog;
	
	SocialInvitationDialogCloseListener(SocialInvitationActivity component,
			MessageDialog dialog) {
		super();
		activity = component;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		// The result is set before finish so the calling screen receives RESULT_OK.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

}
