/*
 * Resolves the activity's room after a load, looking first among open rooms and then among joined
 * ones. It closes the screen if the id is -1 or no room is found.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.SocialDataStore;

class SettingRoomLoadCallback implements
ResultCallback {

	final SocialSettingActivity activity;

	SettingRoomLoadCallback(SocialSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object data, Object tag) {
		if(activity.isFinishing()) {
			activity.hideProgress();
			return;
		}

		if (activity.socialId == -1) {
			activity.hideProgress();
			activity.finish();
			return;
		}

		activity.room = SocialDataStore.getOpenRoom(activity.socialId);

		if (null == activity.room) {
			activity.hideProgress();
			activity.room = SocialDataStore.getJoinedRoom(activity.socialId);
			if (null == activity.room) {
				activity.runOnUiThread(new SettingNoRoomRunnable(this));
				return;
			}
			// Opening the invitation runs only for rooms found in the joined store.
			activity.openInvitation();
		}

		// pendingRoomLoad, set by the privilege callback, decides between refreshing the room and
		// only updating the host menu.
		if (!activity.pendingRoomLoad) {
			activity.refreshRoom();
		} else {
			activity.updateHostMenu();
		}

		activity.syncAlarmSetting();

	}
}
