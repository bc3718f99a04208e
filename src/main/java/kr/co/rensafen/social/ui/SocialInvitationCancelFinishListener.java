/*
 * Cancelling the dialog reports RESULT_OK and closes the invitation screen; the result is set
 * before finish so the caller receives it.
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;
import android.content.DialogInterface;

class SocialInvitationCancelFinishListener implements DialogInterface.OnCancelListener {

	final SocialInvitationActivity activity;

	SocialInvitationCancelFinishListener(
			SocialInvitationActivity component) {
		super();
		activity = component;
	}

	public void onCancel(DialogInterface dialog) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
