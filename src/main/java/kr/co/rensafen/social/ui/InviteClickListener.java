/*
 * Dismisses the dialog, logs an analytics view, and opens SocialInviteActivity for the activity's
 * group id with the create flag set to true. Its result comes back to the creating activity under
 * request code 202.
 */
package kr.co.rensafen.social.ui;

import android.content.Intent;
import android.view.View;

import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.library.MessageDialog;

class InviteClickListener implements View.OnClickListener {
	
	final SocialCreateRoomActivity activity;
	private final MessageDialog dialog;
	
	InviteClickListener(SocialCreateRoomActivity instance, MessageDialog dialog) {
		this.activity = instance;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		AnalyticsTracker.getInstance().trackView("Invite Club Participants");
		Intent i = new Intent(activity, SocialInviteActivity.class);
		i.putExtra("extra.social.id", activity.groupId);
		i.putExtra("extra.social.f.create", true);
		activity.startActivityForResultWithAnim(i, 202, true);
	}
}
