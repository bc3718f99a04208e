/*
 * Closes whichever dialog chatRoom.dialog refers to when the click arrives.
 */
package kr.co.rensafen.hug.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	
	final ChatRoomHugAttachmentEtc chatRoom;
	
	DismissClickListener(ChatRoomHugAttachmentEtc c) {
		chatRoom = c;
	}
	
	@Override
	public void onClick(View view) {
		chatRoom.dialog.dismiss();
	}
}
