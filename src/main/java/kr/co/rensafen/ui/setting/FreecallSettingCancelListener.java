/*
 * Finishes the free-call settings activity when the dialog it is attached to is cancelled rather
 * than closed by a button.
 */
package kr.co.rensafen.ui.setting;

import android.content.DialogInterface;

class FreecallSettingCancelListener implements DialogInterface.OnCancelListener
{
	final FreecallSettingActivity activity;

	FreecallSettingCancelListener(FreecallSettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface arg0)
	{
		activity.finish();
	}
}
