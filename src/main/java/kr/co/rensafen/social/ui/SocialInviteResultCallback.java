/*
 * Handles the invite request. On success it shows a completion toast unless the screen is in
 * create mode, then sets RESULT_OK and finishes. On failure it only sets RESULT_CANCELED, and the
 * screen stays open.
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class SocialInviteResultCallback implements ResultCallback {

	final SocialInviteActivity activity;

	SocialInviteResultCallback(SocialInviteActivity component) {
		super();
		activity = component;
	}

	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		if (resultCode == 0) {
			if (!activity.createMode) {
				MessageDispatcher.showToastRes(R.string.social_info_invite_complete, Toast.LENGTH_LONG);
			}
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			activity.setResult(Activity.RESULT_CANCELED);
		}
	}
}
