/*
 * Dismisses whichever dialog is stored as the clicked view's tag, so one listener instance can
 * serve several dialogs.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class DismissTagDialogListener implements View.OnClickListener {
	final MessengerMain activity;
	
	DismissTagDialogListener(MessengerMain activity) {
		this.activity = activity;
	}
	
	 public void onClick(View v) {
		 try {
			 // A missing tag, or a tag of another type, ends in an exception that is printed
			 // rather than thrown.
			 MessageDialog dialog = (MessageDialog) v.getTag();
			 dialog.dismiss();
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	 }
}
