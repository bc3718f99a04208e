/*
 * Dismisses its dialog on click, then sets the activity's dialogShowing flag to false, matching
 * the last two steps of ClearSettingClickListener.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class DismissResetClickListener implements View.OnClickListener {
	final MessengerMain activity;
	private final MessageDialog dialog;
	
	DismissResetClickListener(MessengerMain activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
        dialog.dismiss();
        activity.dialogShowing = false;
	}
}
