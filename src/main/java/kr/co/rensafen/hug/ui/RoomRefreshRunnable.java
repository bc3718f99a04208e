/*
 * Hides the loading dialog and then runs the same panel reload as handler message 500, directly on
 * the thread where it is posted.
 */
package kr.co.rensafen.hug.ui;

import kr.co.rensafen.ui.DataContainer;

class RoomRefreshRunnable implements Runnable {
	
	final ChatRoomHugAttachmentEtc chatRoom;
	
	RoomRefreshRunnable(ChatRoomHugAttachmentEtc c) {
		chatRoom = c;
	}
	
	@Override
	public void run() {
		chatRoom.hideLoadingDialog();
		chatRoom.sourcePannel.loadIfNeeded(DataContainer.currentRoomID, chatRoom);
	}
}
