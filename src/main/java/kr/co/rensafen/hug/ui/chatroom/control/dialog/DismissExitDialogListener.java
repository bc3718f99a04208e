/*
 * Cancel button of exit dialog 2005 as prepared by prepareDialogWithData; it only dismisses the
 * dialog and deletes nothing.
 */
package kr.co.rensafen.hug.ui.chatroom.control.dialog;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class DismissExitDialogListener implements View.OnClickListener {
	private final ChatRoomDialogs outer;
	
	private final MessageDialog dialog;

	DismissExitDialogListener(ChatRoomDialogs chatRoomDialogs, MessageDialog dialogGoOut) {
		this.outer = chatRoomDialogs;
		this.dialog = dialogGoOut;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
