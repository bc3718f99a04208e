/*
 * Confirm button of exit dialog 2005 as prepared by prepareDialogWithData. It deletes the current
 * room according to its type, passing the checkbox state as deleteRoom's second argument, and then
 * shows wait dialog 2006. If the room is gone, it only closes the dialog and the activity. Unlike
 * the block flow, nobody is blocked and the room is not cleared from SessionManager.
 */
package kr.co.rensafen.hug.ui.chatroom.control.dialog;

import android.view.View;
import android.widget.CheckBox;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataRoom;

class ExitRoomConfirmListener implements View.OnClickListener {
	private final ChatRoomDialogs outer;

	private final CheckBox checkBox;
	private final MessageDialog dialog;

	ExitRoomConfirmListener(ChatRoomDialogs chatRoomDialogs, CheckBox chkRoom, MessageDialog dialogGoOut) {
		this.outer = chatRoomDialogs;
		this.checkBox = chkRoom;
		this.dialog = dialogGoOut;
	}

	@Override
	public void onClick(View v) {
		boolean b = checkBox.isChecked();
		DataRoom room = DataContainer
		.findRoom(DataContainer.currentRoomID);
		if (room != null) {
		
			switch (room.getType()) {
			case 0:
				if (outer.chatRoom.getActivity().getChatSession() != null) {
					outer.chatRoom.getActivity().getChatSession().release();
				}

				// The checkbox value is passed through unchanged, whereas the block flow always
				// passes true.
				ChatJobQueue.deleteRoom(room.getRoomID(), b);

				break;
			case 1:
				ChatJobQueue.sendEnterNotice(room.getRoomID());
				ChatJobQueue.deleteRoom(room.getRoomID(), b);

				dialog.dismiss();

				break;
			}
			dialog.dismiss();
			outer.chatRoom.getActivity().showDialog(2006);

		} else {
			dialog.dismiss();
			outer.chatRoom.getActivity().finish();
		}
	}
}
