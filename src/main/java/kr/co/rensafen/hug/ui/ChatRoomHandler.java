/*
 * The no-argument Handler binds to the Looper of the thread that constructs it. Only message 500,
 * sent by FacebookAuthListener and FacebookRefreshCallback, does anything: it reloads the source
 * panel for the current room.
 */
package kr.co.rensafen.hug.ui;

import android.os.Handler;
import android.os.Message;

import kr.co.rensafen.ui.DataContainer;

class ChatRoomHandler extends Handler {
		
	final ChatRoomHugAttachmentEtc chatRoom;
	
	ChatRoomHandler(ChatRoomHugAttachmentEtc c) {
		super();
		chatRoom = c;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 500:
			chatRoom.sourcePannel.loadIfNeeded(DataContainer.currentRoomID, chatRoom);
			break;
		}
	}
}
