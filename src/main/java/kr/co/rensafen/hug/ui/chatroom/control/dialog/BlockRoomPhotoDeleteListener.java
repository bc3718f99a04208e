/*
 * Confirm button of the block dialog as prepared by prepareDialog for id 2017. It deletes the room
 * by type and optionally blocks the creator, then clears the room from SessionManager, like the
 * block confirm listener. Two steps differ: it does not release the chat session for type 0 rooms,
 * and it removes the room's background image before showing wait dialog 2006. A missing current
 * room only dismisses the dialog and finishes the activity.
 */
package kr.co.rensafen.hug.ui.chatroom.control.dialog;

import android.view.View;
import android.widget.CheckBox;

import java.io.File;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;

class BlockRoomPhotoDeleteListener implements View.OnClickListener {
	private final ChatRoomDialogs outer;

	private final CheckBox checkBox;
	private final MessageDialog dialog;

	BlockRoomPhotoDeleteListener(ChatRoomDialogs chatRoomDialogs, CheckBox chkBlockRoom,
			MessageDialog dialogBlock) {
		this.outer = chatRoomDialogs;
		this.checkBox = chkBlockRoom;
		this.dialog = dialogBlock;
	}

	@Override
	public void onClick(View v) {
		DataRoom room = DataContainer
				.findRoom(DataContainer.currentRoomID);
		boolean isChecked = checkBox.isChecked();

		if (room != null) {

			switch (room.getType()) {
			case 0:
				// On this path a type 0 room is deleted without first releasing the activity's
				// chat session.
				ChatJobQueue.deleteRoom(room.getRoomID(), true);

				break;
			case 1:
				ChatJobQueue.sendEnterNotice(room.getRoomID());
				ChatJobQueue.deleteRoom(room.getRoomID(), true);

				dialog.dismiss();

				break;
			}
			
			// The creator is blocked only when the box is ticked and is not the current user. The
			// Block.Creator. preference is set either way in that case.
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

			// The name comes from currentRoomID, so id 42 gives 42.jpg. It is appended straight
			// onto the background directory string, so that string must end with a path separator.
			String fileName = String.valueOf(DataContainer.currentRoomID)
					+ ".jpg";
			// 방 배경 이미지 파일을 삭제한다.
			File mImgFile = new File(StorageDirectories.getBackgroundDirectory() + fileName);

			// A missing image is skipped, and the result of delete is not checked.
			if(mImgFile.exists()) {
				mImgFile.delete();
				
			}

			dialog.dismiss();
			outer.chatRoom.getActivity().showDialog(2006);

		} else {
			// 그대로 종료 확인시 동작
			dialog.dismiss();
			outer.chatRoom.getActivity().finish();
		}
	}
}
