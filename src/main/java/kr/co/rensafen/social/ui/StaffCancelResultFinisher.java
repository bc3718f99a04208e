/*
 * Keeps the staff-management activity and finishes it when its dialog is cancelled. No result
 * intent is set, so no member mdn goes back to the caller.
 */
package kr.co.rensafen.social.ui;

import android.content.DialogInterface;

/**
 * Cancelling the removal result closes the screen.
 */
class StaffCancelResultFinisher implements DialogInterface.OnCancelListener {
	final SocialManageStaffActivity activity;

	StaffCancelResultFinisher(SocialManageStaffActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
