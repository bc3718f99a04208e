/*
 * Cancel button of the confirmation dialog built by BlockAction: it only dismisses the dialog and
 * blocks nothing.
 */
package kr.co.rensafen.hug.ui.chatroom.control.menu;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class BlockCancelListener implements View.OnClickListener {

	final ChatRoomMenuPopup.BlockAction blockAction;
	private final MessageDialog dialog;
	
	BlockCancelListener(ChatRoomMenuPopup.BlockAction blockAction, MessageDialog dialog) {
		this.blockAction = blockAction;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
