/*
 * Dismisses whichever dialog chatRoom.dialog holds at click time.
 */
package kr.co.rensafen.hug.ui;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	
	final ChatRoomHugAttachmentEtc chatRoom;

	DialogDismissListener(ChatRoomHugAttachmentEtc c) {
		chatRoom = c;
	}
	
	@Override
	public void onClick(View v) {
		chatRoom.dialog.dismiss();
	}
}
