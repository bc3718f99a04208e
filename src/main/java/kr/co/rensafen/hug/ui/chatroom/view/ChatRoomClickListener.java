/*
 * Routes clicks in the chat room to its activity: a click on etcInfoView opens dialog 2014, and
 * every click, on any view, then calls onAnybodyEnded.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.View;

/**
 * 대화방 클릭 리스너
 *
 */
class ChatRoomClickListener implements View.OnClickListener {

	final ChatRoomHugActivity activity;
	
	ChatRoomClickListener(ChatRoomHugActivity activity) {
		this.activity = activity;
	}
	
    /**
     * etcInfoView 가 눌리면 다이얼로그를 띄운다.
     */
	public void onClick(View v) {
		if (v == activity.etcInfoView) {
			activity.showDialog(2014);
		}
		
		activity.onAnybodyEnded();
	}
}
