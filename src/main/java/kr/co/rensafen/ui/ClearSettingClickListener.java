/*
 * Dialog button handler that opens the homepage through LinkHelper, then dismisses the dialog and
 * sets the activity's dialogShowing flag back to false, in that order.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.ui.setting.LinkHelper;

class ClearSettingClickListener implements View.OnClickListener {
	final MessengerMain activity;
	private final MessageDialog dialog;
	
	ClearSettingClickListener(MessengerMain activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	 public void onClick(View v) {
     	LinkHelper.openHomepage(activity);
         dialog.dismiss();
         activity.dialogShowing = false;
	 }
}
