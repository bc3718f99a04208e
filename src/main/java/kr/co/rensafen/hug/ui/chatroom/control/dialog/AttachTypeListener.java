/*
 * Turns a pick in the chat room's attach menu into an activity request. Item 0 opens
 * ImageEditActivity with a new user key, and item 1 opens the system video recorder; both are
 * started from the chat room's activity. Every pick then closes the menu.
 */
package kr.co.rensafen.hug.ui.chatroom.control.dialog;

import android.content.Intent;
import android.provider.MediaStore;

import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.MenuDialog;
import kr.co.rensafen.ui.ImageEditActivity;

class AttachTypeListener implements MenuDialog.MenuItemSelectListener {
	final ChatRoomDialogs dialogs;
	private final MenuDialog menu;

	AttachTypeListener(ChatRoomDialogs dialogs, MenuDialog menu) {
		this.dialogs = dialogs;
		this.menu = menu;
	}

	@Override
	public void onItemSelected(int position) {
		if (position == 0) {
			Intent intent = new Intent(dialogs.chatRoom.getActivity(), ImageEditActivity.class);
			intent.putExtra("servername", KeyUtil.createUserKey());
			intent.putExtra("passReqCode", 201);
			intent.putExtra("from", "chatroom");
			dialogs.chatRoom.getActivity().startActivityForResult(intent, 970);
		}
		else if (position == 1) {
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// Quality 0 asks the recorder for low quality, and the limit works out to 120 MiB,
			// which is 125,829,120 bytes.
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024L * 1024L * 120L);
			dialogs.chatRoom.getActivity().startActivityForResult(intent, 3);
		}
		menu.dismiss();
	}
}
