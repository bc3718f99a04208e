/*
 * Click handler that only closes the MessageDialog given to its constructor, just as
 * CancelDismissListener does.
 */
package kr.co.rensafen.hug.ui.chatroom.control.dialog;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class DismissListener implements View.OnClickListener {
	final ChatRoomDialogs dialogs;
	private final MessageDialog dialog;

	DismissListener(ChatRoomDialogs dialogs, MessageDialog dialog) {
		this.dialogs = dialogs;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
