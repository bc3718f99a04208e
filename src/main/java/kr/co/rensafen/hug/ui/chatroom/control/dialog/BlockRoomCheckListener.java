/*
 * Click handler that flips the block dialog's checkbox; prepareDialogWithData attaches it to the
 * btn_exit_room row of dialog 2017.
 */
package kr.co.rensafen.hug.ui.chatroom.control.dialog;

import android.view.View;
import android.widget.CheckBox;

import kr.co.rensafen.R;

class BlockRoomCheckListener implements View.OnClickListener {
	private final ChatRoomDialogs outer;
	
	private final CheckBox checkBox;

	BlockRoomCheckListener(ChatRoomDialogs chatRoomDialogs, CheckBox chkBlockRoom) {
		this.outer = chatRoomDialogs;
		this.checkBox = chkBlockRoom;
	}

	@Override
	public void onClick(View v) {
		// findViewById searches the clicked view and its children, so the toggle needs the clicked
		// row to hold chk_exit_room.
		if (v.findViewById(R.id.chk_exit_room) != null) {
			checkBox.setChecked(!checkBox.isChecked());
		}
	}
}
