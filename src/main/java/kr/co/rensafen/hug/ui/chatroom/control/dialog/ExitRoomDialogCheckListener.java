/*
 * Click handler that toggles the exit dialog's checkbox; prepareDialog attaches it to the
 * btn_exit_room row of dialog 2005.
 */
package kr.co.rensafen.hug.ui.chatroom.control.dialog;

import android.view.View;
import android.widget.CheckBox;

import kr.co.rensafen.R;

class ExitRoomDialogCheckListener implements View.OnClickListener {
	private final ChatRoomDialogs outer;
	
	private final CheckBox checkBox;

	ExitRoomDialogCheckListener(ChatRoomDialogs chatRoomDialogs, CheckBox chkRoom) {
		this.outer = chatRoomDialogs;
		this.checkBox = chkRoom;
	}

	@Override
	public void onClick(View v) {
		// The toggle runs only when the clicked view or one of its children has the chk_exit_room
		// id.
		if (v.findViewById(R.id.chk_exit_room) != null) {
			checkBox.setChecked(!checkBox.isChecked());
		}
	}
}
