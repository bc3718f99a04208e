/*
 * Opens the Facebook account screen for a result with request code 2 through the screen's animated
 * start, then dismisses the dialog.
 */
package kr.co.rensafen.social.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import kr.co.rensafen.ui.account.AccountFaceBookActivity;

class SocialInviteFacebookClickListener implements View.OnClickListener {

	final SocialInviteActivity activity;

	SocialInviteFacebookClickListener(SocialInviteActivity component) {
		super();
		activity = component;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, AccountFaceBookActivity.class);
		activity.startActivityForResultWithAnim(intent, 2, true);
		// The clicked view's tag must be the Dialog, or the cast fails.
		Dialog dialog = (Dialog)v.getTag();
		dialog.dismiss();
	}
}
