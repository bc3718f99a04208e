/*
 * Registers itself for system time and time-zone change broadcasts when constructed. On either
 * broadcast it asks AppClock to request a reconnect, passing whether the time zone changed.
 */
package kr.co.rensafen.ui.br;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;

public class SystemTimeBroadcastReceiver extends BroadcastReceiver {
	public SystemTimeBroadcastReceiver() {
		Context context = SessionManager.getContext();
		context.registerReceiver(this, new IntentFilter(Intent.ACTION_TIME_CHANGED));
		// Both filters deliver to the same onReceive, which tells the two actions apart by name.
		context.registerReceiver(this, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean timeZoneChanged;
		DebugLog.logToFile("broadcastReceive", "SystemTimeBroadcastReceiver.onReceive:" + intent.getAction() );
		DebugLog.debug("broadcastReceive", "SystemTimeBroadcastReceiver.onReceive:" + intent.getAction() );
		
		try {
			// A time change passes false and a zone change passes true; an exception from a null
			// action or from AppClock is only printed.
			timeZoneChanged = intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED);
			AppClock.requestReconnect(timeZoneChanged);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
