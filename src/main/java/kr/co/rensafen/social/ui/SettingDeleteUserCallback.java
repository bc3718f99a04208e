/*
 * Handles the reply to removing a room user. It hides progress, then acts only when the tag is an
 * Intent with the delete-room-complete action, passing its return code, status and self-withdrawal
 * flag to the activity.
 */
package kr.co.rensafen.social.ui;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.social.controller.ResultCallback;

class SettingDeleteUserCallback implements
ResultCallback {

	final SocialSettingActivity activity;

	SettingDeleteUserCallback(SocialSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object data, Object tag) {

		activity.hideProgress();

		Intent i = (Intent) tag;
		if (null != i) {
			String action = i.getAction();
			if (null != action && action.equals(EventNames.socialDeleteRoomComplete)) {
				// A missing return code reads as -1.
				int result = i.getIntExtra("retCode", -1);
				int status = i.getIntExtra("extra.social.deluser.status",
						0);
				boolean myself = i.getBooleanExtra("withdrawMyself", false);
				activity.onRequestResult(result, status, myself);
			}
		}

	}
}
