/*
 * Handles the create-room reply. It hides progress and reads the return code, group id and photo
 * flag from the result Intent, then either schedules the invite step or shows an error.
 */
package kr.co.rensafen.social.ui;

import android.content.Intent;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class CreateRoomResultCallback implements
ResultCallback {

	final SocialCreateRoomActivity activity;

	CreateRoomResultCallback(SocialCreateRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object data, Object uiTag) {

		activity.hideProgress();

		if (null != data) {
			Intent i = (Intent) data;
			int result = i.getIntExtra("extra.social.retcode", 0);
			activity.groupId = i.getIntExtra("extra.social.id", 0);
			activity.photoChanged = i.getBooleanExtra("isRefreshed", false);
			// Success needs both a zero return code and a nonzero group id; for example, code 0
			// with id 0 still counts as a failure.
			if (0 == result && 0 != activity.groupId) {
				activity.creating = false;
				activity.runOnUiThread(new CreateRoomInviteRunnable(this));
			} else {
				activity.showCreateError(result);
			}
		} else {
			MessageDispatcher.showToastRes(R.string.create_moim_failed_reason_network, Toast.LENGTH_LONG);
		}
		activity.creating = false;

	}
}
