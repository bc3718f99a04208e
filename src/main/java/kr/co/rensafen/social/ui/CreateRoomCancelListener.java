/*
 * When the dialog is cancelled, the pending upload is stopped first and then the activity
 * finishes, leaving the screen.
 */
package kr.co.rensafen.social.ui;

import android.content.DialogInterface;

class CreateRoomCancelListener implements DialogInterface.OnCancelListener {
	
	final SocialCreateRoomActivity activity;
	
	CreateRoomCancelListener(SocialCreateRoomActivity instance) {
		this.activity = instance;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.cancelUpload();
		activity.finish();
	}
}
