/*
 * Handles the profile picture request result: on 0 it calls onLogoutRequested and chains a
 * ProfileResetCallback through ImageLoaderThread.requestMyUsn, and on any other value it calls
 * onLogoutRequested and reports failure on the UI thread.
 */
package kr.co.rensafen.ui.setting;

import kr.co.rensafen.ui.file.ImageLoaderThread;
import kr.co.rensafen.social.controller.ResultCallback;

class ProfileUploadCallback implements ResultCallback
{
	final ProfileEditActivity activity;

	ProfileUploadCallback(ProfileEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(int result, Object obj1, Object obj2)
	{
		if (result == 0)
		{
			activity.onLogoutRequested();
			ImageLoaderThread.requestMyUsn(new ProfileResetCallback(this));
		}
		else
		{
			activity.onLogoutRequested();
			activity.runOnUiThread(new PictureDeleteFailureRunnable(this));
		}
	}
}
