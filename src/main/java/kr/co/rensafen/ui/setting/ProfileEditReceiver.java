/*
 * Receives the user-id check and user-id update results and passes each one to the profile edit
 * screen, closing the check's progress dialog afterward.
 */
package kr.co.rensafen.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.rensafen.EventNames;

class ProfileEditReceiver extends BroadcastReceiver
{
	final ProfileEditActivity activity;

	ProfileEditReceiver(ProfileEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action.compareTo(EventNames.checkUserIdFinished) == 0)
		{
			// The result extra defaults to false when absent.
			activity.onSearchIdToggled(intent.getBooleanExtra("result", false));

			// dismissDialog throws if dialog 2004 was never shown, and catching that keeps a
			// result arriving without the dialog from crashing the receiver.
			try
			{
				activity.dismissDialog(2004);
			}
			catch (Exception e)
			{
			}
		}
		else if (action.compareTo(EventNames.processUserIdFinished) == 0)
		{
			activity.updateSearchIdState(intent.getBooleanExtra("result", false), intent.getStringExtra("mode"), intent.getStringExtra("msg"));
		}
	}
}
