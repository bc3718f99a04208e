/*
 * Handles the invitation dialog's answer. Result 1 sends a room update with 0 when default
 * invitation is set and 1 when it is not, then closes the dialog; result 2 only closes it.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.controller.ResultCallback;

class SettingInvitationCallback implements
ResultCallback {

	final SocialSettingActivity activity;

	SettingInvitationCallback(SocialSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object data, Object tag) {

		switch (resultCode) {
			case 1 :
				SocialTaskQueue.updateRoom(activity.room, "", "",
						activity.room.getDefaultInvitation() ? 0 : 1, "", -1,
						new SettingInvitationResultCallback(this));

				activity.dismissDialog();
			break;
			case 2 :
				activity.dismissDialog();
			break;
		}

	}
}
