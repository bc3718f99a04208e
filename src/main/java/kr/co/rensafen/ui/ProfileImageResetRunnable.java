/*
 * Clears the stored profile image path and, when the image view exists, puts back the default
 * no-image drawable.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.R;
import kr.co.rensafen.DebugLog;

class ProfileImageResetRunnable implements Runnable
{
	final InstallActivity activity;

	ProfileImageResetRunnable(InstallActivity activity)  {
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.profileImagePath = null;
		DebugLog.error(InstallActivity.TAG, "ProfileImagePath Delete :: " + activity.profileImagePath);
		
		// The null check skips the view when it has not been set.
		if (activity.profileImageView != null) activity.profileImageView.setImageResource(R.drawable.noimage_membership);
	}
}
