/*
 * Relays the two PC status broadcasts that PcAlarmManager registers to its current AlarmListener,
 * so a screen showing the state can refresh. A broadcast that arrives while no listener is set is
 * dropped, not queued.
 */
package kr.co.rensafen.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.rensafen.EventNames;

class PcAlarmStatusReceiver extends BroadcastReceiver
{
	final PcAlarmManager manager;
	
	PcAlarmStatusReceiver(PcAlarmManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(manager.listener == null)
			return;

		String action = intent.getAction();

		if (action != null)
		{
			if (action.equals(EventNames.pcManageSpq))
			{
				manager.listener.onAlarmChanged();
			}
			else if (action.equals(EventNames.pcManageSpb))
			{
				manager.listener.onAlarmChanged();
			}
		}
	}
}
