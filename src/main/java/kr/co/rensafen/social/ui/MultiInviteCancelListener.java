/*
 * Cancel listener that ends the multi-invite screen through closeScreen, whichever dialog it is
 * attached to.
 */
package kr.co.rensafen.social.ui;

import android.content.DialogInterface;

/**
 * Cancelling the wait dialog closes the screen.
 */
class MultiInviteCancelListener implements DialogInterface.OnCancelListener {
	final SocialMultiInviteActivity activity;

	MultiInviteCancelListener(SocialMultiInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.closeScreen();
	}
}
