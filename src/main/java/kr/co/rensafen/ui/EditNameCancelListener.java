/*
 * Finishes the edit-name activity as soon as the dialog this listener is attached to is cancelled.
 */
package kr.co.rensafen.ui;

import android.content.DialogInterface;

class EditNameCancelListener implements DialogInterface.OnCancelListener {

	final ChatRoomSettingEditName editNameActivity;

	EditNameCancelListener(ChatRoomSettingEditName editNameActivity) {
		this.editNameActivity = editNameActivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		editNameActivity.finish();
	}
}
