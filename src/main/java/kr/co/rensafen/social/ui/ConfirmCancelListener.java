/*
 * Cancelling the dialog ends the invite step exactly as ConfirmClickListener does:
 * onInviteFinished gets true, the group id, the current title text and the photo flag.
 */
package kr.co.rensafen.social.ui;

import android.content.DialogInterface;

class ConfirmCancelListener implements DialogInterface.OnCancelListener {
	
	final SocialCreateRoomActivity activity;
	
	ConfirmCancelListener(SocialCreateRoomActivity instance) {
		this.activity = instance;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.onInviteFinished(true, activity.groupId, activity.titleEdit.getText().toString(), activity.photoChanged);
	}

}
