/*
 * Cancelling the dialog clears the invitation screen's processing flag, so a new action can start
 * while the screen stays open.
 */
package kr.co.rensafen.social.ui;

import android.content.DialogInterface;

class SocialInvitationCancelListener implements DialogInterface.OnCancelListener {

	final SocialInvitationActivity activity;

	SocialInvitationCancelListener(SocialInvitationActivity component) {
		super();
		activity = component;
	}

	public void onCancel(DialogInterface dialog) {
		activity.processing = false;
	}

}
