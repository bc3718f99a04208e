/*
 * Shows a long toast saying the profile picture could not be set; as a Runnable it can be posted
 * to the UI thread by a background callback.
 */
package kr.co.rensafen.ui.setting;

import android.widget.Toast;

import kr.co.rensafen.R;

class ProfileImageFailedToast implements Runnable
{
	final ProfileEditActivity activity;

	ProfileImageFailedToast(ProfileEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.failed_to_set_profile_picture), Toast.LENGTH_LONG).show();
	}
}
