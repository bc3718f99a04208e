/*
 * UI-thread runnable that ProfileResultCallback posts when the result code is not 200. It shows a
 * long toast with the failed-to-set-profile-picture string.
 */
package kr.co.rensafen.sticker.app;

import android.widget.Toast;

import kr.co.rensafen.R;

class ProfileFailRunnable implements Runnable {
	
	final ProfileResultCallback callback;
	
	ProfileFailRunnable(ProfileResultCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		Toast.makeText(callback.callback.activity, callback.callback.activity.getString(R.string.failed_to_set_profile_picture), Toast.LENGTH_LONG).show();
	}
}
