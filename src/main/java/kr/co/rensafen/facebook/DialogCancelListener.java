/*
 * When its dialog is cancelled, dismisses that dialog and also closes the invite activity.
 */
package kr.co.rensafen.facebook;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final InviteFacebookFriendActivity activity;
	
	DialogCancelListener(InviteFacebookFriendActivity activity) {
		this.activity = activity;
	}
	
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		activity.finish();
	}
}
