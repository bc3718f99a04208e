/*
 * Retry button: it closes the error dialog, shows the loading dialog, and reloads the source panel
 * for the current room.
 */
package kr.co.rensafen.hug.ui;

import android.view.View;

import kr.co.rensafen.ui.DataContainer;

class RetryClickListener implements View.OnClickListener {
	
	final ChatRoomHugAttachmentEtc chatRoom;
	
	RetryClickListener(ChatRoomHugAttachmentEtc c) {
		chatRoom = c;
	}
	
	@Override
	public void onClick(View v) {
		chatRoom.dialog.dismiss();
		chatRoom.showLoadingDialog();
		chatRoom.sourcePannel.loadIfNeeded(DataContainer.currentRoomID, chatRoom);
	}
}
