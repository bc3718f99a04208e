/*
 * Save button of the room-title dialog. It copies the typed text into the activity's room,
 * refreshes the label from the room, removes dialog 1 and submits the changed room.
 */
package kr.co.rensafen.hug.ui.chatroom.control.menu;

import android.view.View;

import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.library.MessageDialog;

class RoomTitleSaveListener implements View.OnClickListener {

	final ChatRoomSettingActivity activity;
	private final MessageDialog dialog;

	RoomTitleSaveListener(ChatRoomSettingActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		activity.room.setTitle(dialog.getEditText().getText().toString(), true);
		activity.groupNameText.setText(activity.room.getTitle());
	
		activity.removeDialog(1);
		ControllerDispatcher.submitRoom(activity.room);
	}
}
