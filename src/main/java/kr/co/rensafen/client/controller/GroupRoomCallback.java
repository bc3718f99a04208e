/*
 * Refreshes the active chat room screen's unknown-friend view after a group room update, ignoring
 * the result code and parameters. It acts only when that screen exists, push mode is 0 and the
 * open room is the task's roomId.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;

class GroupRoomCallback implements ResultCallback {
	
	final GroupRoomCheckTask task;
	
	GroupRoomCallback(GroupRoomCheckTask task) {
		this.task = task;
	}
	
	@Override
	public void onResult(int code, Object param1, Object param2) {
		final ChatRoomHugActivity instance = ChatRoomHugActivity.getActiveInstance();
		if (instance != null) {
			try {
				if (AlarmNotifier.pushMode == 0 && DataContainer.currentRoomID.equals(task.roomId)) {
					instance.updateUnknownFriendView();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
