/*
 * Receives the profile photo outcome. It always calls onSaveDone() first, then posts a success
 * runnable for code 200, or a failure runnable for any other code, to the UI thread.
 */
package kr.co.rensafen.sticker.app;

import kr.co.rensafen.social.controller.ResultCallback;

class ProfileResultCallback implements ResultCallback {
	
	final ProfileUploadCallback callback;
	
	ProfileResultCallback(ProfileUploadCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onResult(int what, Object resultData, Object sender) {

		callback.activity.onSaveDone();

		if (what == 200) {
			callback.activity.runOnUiThread(new ProfileSuccessRunnable(this));
		} else {
			callback.activity.runOnUiThread(new ProfileFailRunnable(this));
		}
	}
}
