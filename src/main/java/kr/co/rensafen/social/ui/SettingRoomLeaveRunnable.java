/*
 * Finishes the settings screen after leaving a room. It drops the room from the open or joined
 * store by status, removes its alarms, submits its count, and returns RESULT_OK with force-out and
 * host flags.
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;
import android.content.Intent;

import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.social.ui.data.SocialDataStore;

class SettingRoomLeaveRunnable implements Runnable {
	final SocialSettingActivity activity;

	SettingRoomLeaveRunnable(SocialSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Status 1 maps to the open room store and status 0 to the joined store; any other status
		// skips both.
		if(activity.room.getStatus() == 1) {
			SocialDataStore.removeOpenRoom(activity.room.getRoomID());
		} else if(activity.room.getStatus() == 0) {
			SocialDataStore.removeJoinedRoom(activity.room.getRoomID());
		}
		
		SocialDataStore.removeAlarmsForRoom(activity.room.getRoomID());
		ControllerDispatcher.submitCount(activity.room.getRoomID());
		
		Intent resultIntent = new Intent();

		resultIntent.putExtra("forceRoomOut", true);
		resultIntent.putExtra("extra.social.is.host",
				activity.privilege.isMaster());
		activity.setResult(Activity.RESULT_OK, resultIntent);
		activity.finish();
	}

}
