/*
 * Handles the result of saving room info from the image-change screen. Progress is hidden first.
 * Code 0 sets RESULT_OK and finishes. Any other code shows the request-failed toast and leaves the
 * screen open.
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class RoomInfoUpdateCallback implements ResultCallback {
	final SocialRoomInfoImageChangeActivity activity;

	RoomInfoUpdateCallback(SocialRoomInfoImageChangeActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onResult(int rcode, Object retObj, Object listener) {
        this.activity.hideProgress();
        if (rcode == 0) {
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        } else {
            MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
        }
        // The saving flag is reset whatever rcode was, including after finish() has been called.
        this.activity.saving = false;
    }
}
