/*
 * Casts the returned data to a room and hands it to RoomToggleRunnable on the UI thread, so the
 * invitation switch is redrawn there.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.DataSocialRoom;

class RoomToggleCallback implements ResultCallback {

	final SocialSettingActivity activity;

	RoomToggleCallback(SocialSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object data, Object tag) {

		DataSocialRoom room = (DataSocialRoom) data;

		activity.runOnUiThread(new RoomToggleRunnable(this, room));
	}

}
