/*
 * Finishes the invitation screen when the dialog is cancelled and sets no result, unlike the
 * listeners that report RESULT_OK.
 */
package kr.co.rensafen.social.ui;

import android.content.DialogInterface;

class SocialInvitationDismissListener implements DialogInterface.OnCancelListener {

	final SocialInvitationActivity activity;

	SocialInvitationDismissListener(SocialInvitationActivity component) {
		super();
		activity = component;
	}

	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}

}
