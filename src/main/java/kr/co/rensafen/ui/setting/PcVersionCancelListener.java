/*
 * Finishes the PC version settings screen when its dialog is cancelled instead of being answered
 * through one of its buttons.
 */
package kr.co.rensafen.ui.setting;

import android.content.DialogInterface;

class PcVersionCancelListener implements DialogInterface.OnCancelListener
{
	final PCVersionUseSettingActivity activity;

	PcVersionCancelListener(PCVersionUseSettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface arg0)
	{
		activity.finish();
	}
}
