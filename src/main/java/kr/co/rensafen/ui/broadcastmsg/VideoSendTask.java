/*
 * Runs on a worker thread and starts one VideoHugAction per contact with the same returned video
 * URI. It then posts message 3 so BroadCastMsgHandler closes the wait dialog and shows the media
 * toast.
 */
package kr.co.rensafen.ui.broadcastmsg;

import android.content.Intent;

import kr.co.rensafen.hug.message.HugAction.VideoHugAction;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHubListener;
import kr.co.rensafen.ui.data.DataContact;

class VideoSendTask implements Runnable {
	
	final BroadCastMsgActivity activity;
	private final Intent intent;
	
	VideoSendTask(BroadCastMsgActivity activity, Intent data) {
		this.activity = activity;
		intent = data;
	}


	@Override
	public void run() {
		for (DataContact contact : activity.contacts) {
			final String usn = contact.getUsn();
			VideoHugAction action = new VideoHugAction(intent.getData(), usn,
					new ChatRoomHubListener(null));
			action.execute(true);
		}
		
		activity.handler.sendEmptyMessage(3);
	}
	
}
