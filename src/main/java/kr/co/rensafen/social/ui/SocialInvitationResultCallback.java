/*
 * Hides loading after the invitation request. On success it reloads rooms and then opens the
 * returned room; on failure it passes the code to the screen's error handling.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;

class SocialInvitationResultCallback implements ResultCallback {

	final SocialInvitationActivity activity;

	SocialInvitationResultCallback(SocialInvitationActivity component) {
		super();
		activity = component;
	}

	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		activity.hideLoading();
		if (resultCode == 0) {
			// On success data must be an Integer social id, or the cast fails.
			int socialId = ((Integer)data).intValue();
			SocialTaskQueue.loadRooms(-1L, true,
					new SocialInvitationOpenRoomCallback(this, socialId));
		} else {
			activity.handleError(resultCode, true);
		}
	}

}
