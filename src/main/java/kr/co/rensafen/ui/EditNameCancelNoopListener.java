/*
 * Cancel listener that keeps the edit-name activity but takes no action when the dialog is
 * cancelled.
 */
package kr.co.rensafen.ui;

import android.content.DialogInterface;

class EditNameCancelNoopListener implements DialogInterface.OnCancelListener {

	final ChatRoomSettingEditName editNameActivity;

	EditNameCancelNoopListener(ChatRoomSettingEditName editNameActivity) {
		this.editNameActivity = editNameActivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
