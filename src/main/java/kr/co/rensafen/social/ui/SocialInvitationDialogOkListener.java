/*
 * OK button of a message dialog on the invitation screen. Like
 * SocialInvitationDialogCloseListener, it dismisses the dialog, sets RESULT_OK and finishes the
 * screen.
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;
import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class SocialInvitationDialogOkListener implements View.OnClickListener {

	final SocialInvitationActivity activity;

	private final MessageDialog dialog;
	
	SocialInvitationDialogOkListener(SocialInvitationActivity component,
			MessageDialog dialog) {
		super();
		activity = component;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		// The result has to be set before finish to reach the calling screen.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

}
