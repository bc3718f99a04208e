/*
 * Handles a save result for SocialInfoInputActivity. Progress is hidden first in every case.
 * Request type 0 then ends the activity with RESULT_OK, while any other type keeps it open and
 * shows a short network-error toast.
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class InfoInputCallback implements ResultCallback {
	
	final SocialInfoInputActivity activity;
	
	InfoInputCallback(SocialInfoInputActivity instance) {
		this.activity = instance;
	}
	
	@Override
	public void onResult(int requestType, Object result1, Object result2) {
		activity.hideProgress();
		
		if (requestType == 0) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			MessageDispatcher.showToast(activity.getString(R.string.error_network_please_wait), Toast.LENGTH_SHORT);
		}
	}
}
