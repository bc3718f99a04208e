/*
 * Confirm handler for turning the PC version off: it disables the PC alarm, which stores the
 * disabled state and sends Y:P:D, refreshes the screen and records an analytics event. Any
 * exception is printed, and the dialog still closes in finally.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.f.StatLabels;
import kr.co.rensafen.library.MessageDialog;

class PcVersionConfirmListener implements View.OnClickListener
{
	final PCVersionUseSettingActivity activity;

	private final MessageDialog dialog;

	PcVersionConfirmListener(PCVersionUseSettingActivity activity, MessageDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0)
	{
		try
		{
			activity.pcManager.disablePcAlarm();
			// Refreshes after disabling so the screen reflects the change just made.
			activity.refreshUsageState();
			
			AnalyticsTracker.getInstance().trackTimedEvent(StatLabels.SettingsLabel, StatLabels.ClickLabel, StatLabels.DisabledDesktopEvent, 0L);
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
