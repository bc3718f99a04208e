/*
 * Dismisses the dialog stored as the clicked view's tag; the button must carry its Dialog as the
 * tag, or the cast fails.
 */
package kr.co.rensafen.social.ui;

import android.app.Dialog;
import android.view.View;

class SocialInviteDismissClickListener implements View.OnClickListener {

	final SocialInviteActivity activity;

	SocialInviteDismissClickListener(SocialInviteActivity component) {
		super();
		activity = component;
	}

	public void onClick(View v) {
		Dialog dialog = (Dialog)v.getTag();
		dialog.dismiss();
	}
}
