/*
 * Cancel listener bound to one SocialManageStaffActivity; cancelling whichever dialog it is
 * attached to finishes that activity without setting any result.
 */
package kr.co.rensafen.social.ui;

import android.content.DialogInterface;

/**
 * Cancelling the wait dialog closes the screen.
 */
class StaffCancelFinisher implements DialogInterface.OnCancelListener {
	final SocialManageStaffActivity activity;

	StaffCancelFinisher(SocialManageStaffActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
