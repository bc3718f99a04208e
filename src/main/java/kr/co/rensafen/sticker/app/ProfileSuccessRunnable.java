/*
 * On profile success, reuses the activity's own launching intent as result data and sets
 * "selfsticker.go.profile" to true. It then returns RESULT_OK and finishes.
 */
package kr.co.rensafen.sticker.app;

import android.app.Activity;
import android.content.Intent;

class ProfileSuccessRunnable implements Runnable {
	
	final ProfileResultCallback callback;
	
	ProfileSuccessRunnable(ProfileResultCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {					
		Intent data = callback.callback.activity.getIntent();
		data.putExtra("selfsticker.go.profile", true);
		callback.callback.activity.setResult(Activity.RESULT_OK, data);
		callback.callback.activity.finish();
	}
}
