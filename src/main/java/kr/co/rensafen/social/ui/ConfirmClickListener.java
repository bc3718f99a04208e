/*
 * Closes the message dialog, then reports the invite step as done by passing true, the room's
 * group id, the title field's current text and its photo-changed flag to onInviteFinished.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class ConfirmClickListener implements View.OnClickListener {
	
	final SocialCreateRoomActivity activity;
	private final MessageDialog dialog;
	
	ConfirmClickListener(SocialCreateRoomActivity instance, MessageDialog dialog) {
		this.activity = instance;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.onInviteFinished(true, activity.groupId, activity.titleEdit.getText().toString(), activity.photoChanged);
	}
}
