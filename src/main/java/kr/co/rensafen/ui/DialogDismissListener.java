/*
 * Closes the MessageDialog it was given whenever the clicked view fires; the
 * DeleteRoomListActivity reference is stored but not read here.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class DialogDismissListener implements View.OnClickListener {
	final DeleteRoomListActivity activity;
	private final MessageDialog dialog;

	DialogDismissListener(DeleteRoomListActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
