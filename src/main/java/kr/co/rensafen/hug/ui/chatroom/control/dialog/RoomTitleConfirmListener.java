/*
 * Confirm button of room title dialog 2014. A non-blank entry becomes the room's title, then the
 * dialog is removed, the room is submitted through ControllerDispatcher and the activity refreshes
 * through onMembersChanged.
 */
package kr.co.rensafen.hug.ui.chatroom.control.dialog;

import android.view.View;

import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.ui.data.DataRoom;

class RoomTitleConfirmListener implements View.OnClickListener {
	private final ChatRoomDialogs outer;

	private final MessageDialog dialog;
	private final DataRoom room;

	RoomTitleConfirmListener(ChatRoomDialogs chatRoomDialogs, MessageDialog dialogTitleChange, DataRoom dataRoom) {
		this.outer = chatRoomDialogs;

		this.dialog = dialogTitleChange;
		this.room = dataRoom;
	}

	@Override
	public void onClick(View v) {
		// The title is applied only when StringUtils.isBlank returns false for the typed
		// text. Otherwise the dialog stays open.
		if (!org.apache.commons.lang3.StringUtils.isBlank(dialog.getEditText().getText().toString())) {
			// The text is stored exactly as typed, including leading or trailing spaces, since
			// only the blank check is applied.
			room.setTitle(dialog.getEditText().getText().toString(), true);
			outer.chatRoom.getActivity().removeDialog(2014);

			ControllerDispatcher.submitRoom(room);

			outer.chatRoom.getActivity().onMembersChanged();
		}
	}
}
