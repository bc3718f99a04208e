/*
 * Runs after the profile image request succeeds: it points the local user record at the default
 * thumbnail, saves that to the contact database, broadcasts a profile change for the user's
 * contact, queues a profile update report and then clears the photo on the UI thread. The result
 * arguments are not read.
 */
package kr.co.rensafen.ui.setting;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.DataContainer;

class ProfileResetCallback implements ResultCallback
{
	final ProfileUploadCallback parent;

	ProfileResetCallback(ProfileUploadCallback parent)
	{
		this.parent = parent;
	}

	@Override
	public void onResult(int result, Object obj1, Object obj2)
	{
		DataContainer.getMyInfo().setProfileImageName("thumbnail_default_80");
		SessionManager.getConnection().updateContactDb(DataContainer.getMyInfo());

		Intent intent = new Intent(EventNames.contactChangeProfile);
		intent.putExtra("contactId", parent.activity.myContact.getUsn());
		SessionManager.getContext().sendBroadcast(intent);

		String timestamp = AppClock.getServerTimeString();
		// Report format is usn:time:I:D, so usn 42 at server time T gives "42:T:I:D"; the same
		// timestamp is also passed separately.
		String report = DataContainer.getMyUsn() + ":" + timestamp + ":I:" + "D";
		ChatJobQueue.updateProfile(report, timestamp);

		// Only this view update runs on the UI thread; the steps above run on whatever thread
		// delivers the callback.
		parent.activity.runOnUiThread(new ClearPhotoRunnable(this));
	}
}
