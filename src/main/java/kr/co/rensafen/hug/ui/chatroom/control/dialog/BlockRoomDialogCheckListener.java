/*
 * Click handler that toggles the block dialog's checkbox; prepareDialog wires it to the
 * btn_exit_room row of dialog 2017.
 */
package kr.co.rensafen.hug.ui.chatroom.control.dialog;

import android.view.View;
import android.widget.CheckBox;

import kr.co.rensafen.R;

class BlockRoomDialogCheckListener implements View.OnClickListener {
	private final ChatRoomDialogs outer;
	
	private final CheckBox checkBox;

	BlockRoomDialogCheckListener(ChatRoomDialogs chatRoomDialogs, CheckBox chkBlockRoom) {
		this.outer = chatRoomDialogs;
		this.checkBox = chkBlockRoom;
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
