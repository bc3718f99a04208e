/*
 * Cancel listener for wait dialog 2006, set in prepareDialog: cancelling the wait, for example
 * with the back key, finishes the chat room activity.
 */
package kr.co.rensafen.hug.ui.chatroom.control.dialog;

import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener {
	private final ChatRoomDialogs outer;

	CancelFinishListener(ChatRoomDialogs chatRoomDialogs) {
		this.outer = chatRoomDialogs;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		outer.chatRoom.getActivity().finish();
	}
}
