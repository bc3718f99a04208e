/*
 * Cancel button of the block dialog as prepared by prepareDialogWithData for 2017; it only
 * dismisses the dialog, leaving the room and activity untouched.
 */
package kr.co.rensafen.hug.ui.chatroom.control.dialog;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class DismissBlockDialogListener implements View.OnClickListener {
	private final ChatRoomDialogs outer;
	
	private final MessageDialog dialog;

	DismissBlockDialogListener(ChatRoomDialogs chatRoomDialogs, MessageDialog dialogBlock) {
		this.outer = chatRoomDialogs;
		this.dialog = dialogBlock;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
