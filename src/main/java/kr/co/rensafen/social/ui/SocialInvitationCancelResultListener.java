/*
 * Cancelling the dialog reports RESULT_OK and finishes the invitation screen, as
 * SocialInvitationCancelFinishListener does; setResult comes before finish so the caller receives
 * it.
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;
import android.content.DialogInterface;

class SocialInvitationCancelResultListener implements DialogInterface.OnCancelListener {

	final SocialInvitationActivity activity;

	SocialInvitationCancelResultListener(SocialInvitationActivity component) {
		super();
		activity = component;
	}

	public void onCancel(DialogInterface dialog) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
