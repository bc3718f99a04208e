/*
 * Confirm button of the block dialog that prepareDialogWithData sets up for id 2017. It finds the
 * current room and deletes it through ChatJobQueue according to the room type. If the checkbox is
 * ticked, it also blocks the room's creator. It then clears the room from SessionManager and shows
 * wait dialog 2006. When the room can no longer be found, it only dismisses the dialog and
 * finishes the activity.
 */
package kr.co.rensafen.hug.ui.chatroom.control.dialog;

import android.view.View;
import android.widget.CheckBox;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;

class BlockRoomConfirmListener implements View.OnClickListener {
	private final ChatRoomDialogs outer;

	private final CheckBox checkBox;
	private final MessageDialog dialog;

	BlockRoomConfirmListener(ChatRoomDialogs chatRoomDialogs, CheckBox chkBlockRoom, MessageDialog dialogBlock) {
		this.outer = chatRoomDialogs;
		this.checkBox = chkBlockRoom;
		this.dialog = dialogBlock;
	}

	@Override
	public void onClick(View v) {
		boolean isChecked = checkBox.isChecked();
		DataRoom room = DataContainer.findRoom(DataContainer.currentRoomID);
		if (room != null) {
			switch (room.getType()) {
			// Type 0 rooms release the activity's chat session before deletion. Type 1 rooms send
			// an enter notice before deletion instead.
			case 0:
				if (outer.chatRoom.getActivity().getChatSession() != null) {
					outer.chatRoom.getActivity().getChatSession().release();
				}

				// Unlike the exit flow, the second argument here is always true and does not
				// follow the checkbox.
				ChatJobQueue.deleteRoom(room.getRoomID(), true);
				break;
			case 1:
				ChatJobQueue.sendEnterNotice(room.getRoomID());
				ChatJobQueue.deleteRoom(room.getRoomID(), true);

				dialog.dismiss();

				break;
			}
		
			// Blocking happens only when the box is ticked and the creator is someone other than
			// the current user. The preference flag is written even when the creator is not in the
			// contact list.
			if (isChecked) {
				if (!DataContainer.getMyUsn().equals(
						room.getRoomCreator())) {
					DataContact contact = SessionManager
							.getInstance().getContactByUsn(
									room.getRoomCreator());
					if (contact != null) {
						ContactStateHelper.blockContact(contact,
								true);
					}

					// Stores one flag per creator under the key "Block.Creator." followed by the
					// creator's usn, e.g. usn 123 gives Block.Creator.123.
					PrefManager
							.getInstance()
							.putBoolean(
									SessionManager.getContext(),
									"Block.Creator."
											+ room.getRoomCreator(),
									true);
				}
			}
			
			SessionManager.getInstance().clearRoom(
					room.getRoomID());

			dialog.dismiss();
			// In createDialog, 2006 is a WaitDialog, and prepareDialog makes it cancelable so that
			// backing out finishes the activity.
			outer.chatRoom.getActivity().showDialog(2006);

		} else {
			dialog.dismiss();
			outer.chatRoom.getActivity().finish();
		}
	}
}
