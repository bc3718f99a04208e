/*
 * Stores the loaded privilege on the activity, sets pendingRoomLoad only when the result code is
 * 0, and posts an error and menu update to the UI thread.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.SocialRoomTypeChecker;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;
import kr.co.rensafen.ui.MessageDispatcher;

class SettingPrivilegeCallback implements
ResultCallback {

	final SocialSettingActivity activity;

	SettingPrivilegeCallback(SocialSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object result, Object tag) {

		// A finishing activity only has its progress hidden.
		if(!this.activity.isFinishing()) {
			if (resultCode == 0) {
				this.activity.pendingRoomLoad = true;
			} else {
				this.activity.pendingRoomLoad = false;
			}

			this.activity.privilege = (DataSocialPrivilege) result;
			this.activity.hideProgress();

			this.activity.runOnUiThread(new SettingErrorRunnable(this, resultCode));

			// alarmChecked is consumed once. When it is set and the room exists and is not
			// deleted, the member screen opens after 500 ms; otherwise progress is hidden.
			if (this.activity.alarmChecked) {
				this.activity.alarmChecked = false;
				if (this.activity.room != null
						&& !SocialRoomTypeChecker.isRoomDeleted(this.activity.room)) {
					MessageDispatcher.getInstance().postDelayed(new SettingMemberStartRunnable(this), 500L);
				} else {
					this.activity.hideProgress();
				}
			} else {
				this.activity.hideProgress();
			}
		} else {
			this.activity.hideProgress();
		}

	}
}
