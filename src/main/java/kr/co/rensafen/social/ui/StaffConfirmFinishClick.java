/*
 * Click handler for the removal result dialog. It dismisses the dialog, puts the activity's
 * targetMdn under "extra.social.mdn", sets RESULT_OK and finishes, so the caller learns which
 * member left.
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import kr.co.rensafen.library.MessageDialog;

/**
 * Closes the removal result and the screen, reporting RESULT_OK with the removed member's mdn.
 */
class StaffConfirmFinishClick implements View.OnClickListener {
	final SocialManageStaffActivity activity;
	private final MessageDialog dialog;

	StaffConfirmFinishClick(SocialManageStaffActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		Intent intent = new Intent();
		intent.putExtra("extra.social.mdn", activity.targetMdn);
		// setResult has to come before finish for the result to reach the caller.
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
