/*
 * Cancel button of the block dialog as prepared by prepareDialog for 2017; clicking only dismisses
 * the dialog, so the room stays and the activity keeps running.
 */
package kr.co.rensafen.hug.ui.chatroom.control.dialog;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class DismissBlockRoomDialogListener implements View.OnClickListener {
	private final ChatRoomDialogs outer;
	
	private final MessageDialog dialog;

	DismissBlockRoomDialogListener(ChatRoomDialogs chatRoomDialogs, MessageDialog dialogBlock) {
		this.outer = chatRoomDialogs;
		this.dialog = dialogBlock;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
