/*
 * Confirm handler that shows dialog 2000 and sends s:p:a:exit through the PC manager to end the PC
 * session, then closes the message dialog. Dismissal sits in finally, so it happens even if either
 * call throws.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class PcVersionDisableListener implements View.OnClickListener
{
	final PCVersionUseSettingActivity activity;

	private final MessageDialog dialog;

	PcVersionDisableListener(PCVersionUseSettingActivity activity, MessageDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0)
	{
		try
		{
			activity.showDialog(2000);
			activity.pcManager.exitPhoneAlarm();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			dialog.dismiss();
		}
	}
}
