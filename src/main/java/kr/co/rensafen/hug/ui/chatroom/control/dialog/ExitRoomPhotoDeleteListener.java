/*
 * Confirm button of exit dialog 2005 as prepared by prepareDialog. It deletes the current room
 * according to its type, passing the checkbox state, removes the room's background image and shows
 * wait dialog 2006. A type 0 room's chat session is not released on this path. If the current room
 * is missing, it only closes the dialog and the activity.
 */
package kr.co.rensafen.hug.ui.chatroom.control.dialog;

import android.view.View;
import android.widget.CheckBox;

import java.io.File;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataRoom;

class ExitRoomPhotoDeleteListener implements View.OnClickListener {
	private final ChatRoomDialogs outer;
	
	private final CheckBox checkBox;
	private final MessageDialog dialog;

	ExitRoomPhotoDeleteListener(ChatRoomDialogs chatRoomDialogs, CheckBox chkRoom, MessageDialog dialogGoOut) {
		this.outer = chatRoomDialogs;
		this.checkBox = chkRoom;
		this.dialog = dialogGoOut;
	}

	@Override
	public void onClick(View v) {
		DataRoom room = DataContainer
		.findRoom(DataContainer.currentRoomID);
	boolean b = checkBox.isChecked();
	if (room != null) {
		switch (room.getType()) {
		case 0:
			ChatJobQueue.deleteRoom(room.getRoomID(), b);

			break;
		case 1:
			ChatJobQueue.sendEnterNotice(room.getRoomID());
			ChatJobQueue.deleteRoom(room.getRoomID(), b);

			dialog.dismiss();

			break;
		}
		// The file name follows currentRoomID, so room id 7 removes 7.jpg from the background
		// directory; a missing file is skipped.
		String fileName = String.valueOf(DataContainer.currentRoomID)
				+ ".jpg";
		// 방 배경 이미지 파일을 삭제한다.
		File mImgFile = new File(StorageDirectories.getBackgroundDirectory() + fileName);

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
