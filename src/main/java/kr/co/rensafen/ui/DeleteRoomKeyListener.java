/*
 * Marks the activity as cancelled when Back reaches its dialog.
 */
package kr.co.rensafen.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DeleteRoomKeyListener implements DialogInterface.OnKeyListener {

	final DeleteRoomListActivity activity;

	DeleteRoomKeyListener(DeleteRoomListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.activity.cancelled = true;
		}
		// Returning false leaves the key unconsumed, so the dialog still runs its own Back
		// handling.
		return false;
	}

}
