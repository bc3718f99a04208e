/*
 * Receives the updated room from the invitation change and posts InvitationToggleRunnable to the
 * UI thread, so the switch icon shows the room's new flag.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.DataSocialRoom;

class SettingInvitationResultCallback implements
		ResultCallback {

	final SettingInvitationCallback parent;

	SettingInvitationResultCallback(SettingInvitationCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(int resultCode, Object data, Object tag) {

		DataSocialRoom room = (DataSocialRoom) data;
		this.parent.activity.runOnUiThread(new InvitationToggleRunnable(this, room));

	}
}
