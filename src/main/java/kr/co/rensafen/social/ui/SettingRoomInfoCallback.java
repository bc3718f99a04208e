/*
 * Passes a successfully loaded room (result code 0 with non-null data) to SettingRoomUiUpdater on
 * the UI thread; any other reply is ignored.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.DataSocialRoom;

class SettingRoomInfoCallback implements
ResultCallback {

	final SocialSettingActivity activity;

	SettingRoomInfoCallback(SocialSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object data, Object uiTag) {
		if (resultCode == 0 && data != null) {
			DataSocialRoom room = (DataSocialRoom) data;
			activity.runOnUiThread(new SettingRoomUiUpdater(this, room));
		}

	}
}
