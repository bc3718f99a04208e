/*
 * Finishes the invite screen when its dialog is cancelled, without setting a result for the
 * caller.
 */
package kr.co.rensafen.social.ui;

import android.content.DialogInterface;

class SocialInviteCancelListener implements DialogInterface.OnCancelListener {

	final SocialInviteActivity activity;

	SocialInviteCancelListener(SocialInviteActivity component) {
		super();
		activity = component;
	}

	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
