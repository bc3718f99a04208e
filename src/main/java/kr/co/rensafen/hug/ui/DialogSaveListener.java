/*
 * Save button: it hides the loading dialog, starts the Facebook session request, and then
 * dismisses chatRoom.dialog.
 */
package kr.co.rensafen.hug.ui;

import android.view.View;

class DialogSaveListener implements View.OnClickListener {
	
	final ChatRoomHugAttachmentEtc chatRoom;
	
	DialogSaveListener(ChatRoomHugAttachmentEtc c) {
		chatRoom = c;
	}
		
	@Override
	public void onClick(View v) {
		chatRoom.hideLoadingDialog();
		chatRoom.requestFacebookSession();
		chatRoom.dialog.dismiss();
	}
}
