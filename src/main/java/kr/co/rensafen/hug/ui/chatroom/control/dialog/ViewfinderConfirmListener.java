package kr.co.rensafen.hug.ui.chatroom.control.dialog;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class ViewfinderConfirmListener implements View.OnClickListener {
	private final ChatRoomDialogs outer;

	private final MessageDialog dialog;

	ViewfinderConfirmListener(ChatRoomDialogs chatRoomDialogs, MessageDialog tutorialDialog) {
		this.outer = chatRoomDialogs;
		this.dialog = tutorialDialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog is closed first, then the viewfinder is toggled and the room menu rebuilt.
		dialog.dismiss();
		outer.chatRoom.getActivity().toggleCameraPreviewMode();
		outer.chatRoom.getMenuManager().rebuildMenu();
	}
}
