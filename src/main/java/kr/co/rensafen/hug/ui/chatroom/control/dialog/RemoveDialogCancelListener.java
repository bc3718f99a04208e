/*
 * Cancel button of title dialog 2014. removeDialog drops the managed instance, so the next
 * showDialog builds and prepares the dialog again from scratch.
 */
package kr.co.rensafen.hug.ui.chatroom.control.dialog;

import android.view.View;

class RemoveDialogCancelListener implements View.OnClickListener {
	private final ChatRoomDialogs outer;

	RemoveDialogCancelListener(ChatRoomDialogs chatRoomDialogs) {
		this.outer = chatRoomDialogs;
	}

	@Override
	public void onClick(View v) {
		outer.chatRoom.getActivity().removeDialog(2014);
	}
}
