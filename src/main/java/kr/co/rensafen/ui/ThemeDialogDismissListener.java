/*
 * On click, dismisses the activity-managed dialog with the stored id.
 */
package kr.co.rensafen.ui;

import android.view.View;

class ThemeDialogDismissListener implements View.OnClickListener {

	final ChatroomThemeSettingActivity activity;

	private final int dialogId;

	ThemeDialogDismissListener(ChatroomThemeSettingActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public void onClick(View v) {
		// An exception from dismissDialog, such as for an id that was never shown, is ignored.
		try {
			activity.dismissDialog(this.dialogId);
		} catch (Exception e) {
		}
	}

}
