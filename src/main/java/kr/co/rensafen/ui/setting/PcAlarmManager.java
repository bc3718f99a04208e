/*
 * Process-wide singleton that tracks the PC and web login alarms. Creating it registers a receiver
 * for two status broadcasts and loads the phone-alarm flag from preferences. Its methods send text
 * commands through ChatJobQueue to query status, enable or disable the PC link, or end a PC or web
 * session. onPcLogin and onWebLogin post a message and a notification for each login newer than
 * the last one stored, then tell the single registered AlarmListener.
 */
package kr.co.rensafen.ui.setting;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.data.DataMessage;

public class PcAlarmManager
{
	private static PcAlarmManager instance = null;

	public interface AlarmListener
	{
		void onAlarmChanged();
	}

	private boolean phoneAlarmEnabled = true;

	public boolean pcEnabled = false;
	public boolean paused = false;
	public boolean running = false;
	public long lastSyncTime = 0;

	public BroadcastReceiver statusReceiver = new PcAlarmStatusReceiver(this);
	
	AlarmListener listener;

	private PcAlarmManager()
	{
		// Registration happens only once, on the first getInstance call, because the constructor
		// runs only then.
		IntentFilter filter = new IntentFilter();
		filter.addAction(EventNames.pcManageSpq);
		filter.addAction(EventNames.pcManageSpb);
		SessionManager.getContext().registerReceiver(statusReceiver, filter);
		
		// Defaults to true when never stored; the key spelling must match the one in
		// setPhoneAlarmEnabled.
		phoneAlarmEnabled = PrefManager.getInstance().getBoolean2(SessionManager.getContext(), "PCManager.enable.phone.alaram", true);
	}
	
	/**
	 * Synchronized so two threads calling at once cannot both construct the manager and register a
	 * second receiver.
	 */
	public static synchronized PcAlarmManager getInstance()
	{
		if (instance == null)
			instance = new PcAlarmManager();

		return instance;
	}

	public void requestStatus()
	{
		ChatJobQueue.sendCommand("s:p:q");
		// Blocks the calling thread for 200 ms between the two queries; if interrupted, the rest
		// of the wait is skipped but the web query is still sent.
		try
		{
			Thread.sleep(200);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		ChatJobQueue.sendCommand("s:w:q");
	}

	public void enablePcAlarm()
	{
		pcEnabled = true;
		// The stored int is 3001 here and 3002 in disablePcAlarm, while pcEnabled is kept only in
		// memory.
		PrefManager.getInstance().putInt(SessionManager.getContext(), "PCManager.enable", 3001);
		ChatJobQueue.sendCommand("Y:P:U:%00");
	}

	public void disablePcAlarm()
	{
		pcEnabled = false;
		PrefManager.getInstance().putInt(SessionManager.getContext(), "PCManager.enable", 3002);
		ChatJobQueue.sendCommand("Y:P:D");
	}

	public void exitPhoneAlarm()
	{
		ChatJobQueue.sendCommand("s:p:a:exit");
	}

	public void exitWebAlarm()
	{
		ChatJobQueue.sendCommand("s:w:a:exit");
	}
	
	public void setAlarmEnabled(boolean alarmOn)
	{
		PrefManager.getInstance().putBoolean(SessionManager.getContext(), "PCManager.alarm", alarmOn);
	}
	
	public boolean getAlarmEnabled()
	{
		// Defaults to true when the alarm setting was never written.
		return PrefManager.getInstance().getBoolean2(SessionManager.getContext(), "PCManager.alarm", true);
	}
	
	public void onPcLogin(long loginTime)
	{
		if(getAlarmEnabled())
		{
			// -1 when nothing was stored, so the first login with any non-negative time alerts.
			// Example: stored 1000 and login 1000 gives no alert; login 1001 alerts and stores
			// 1001.
			long lastTime = PrefManager.getInstance().getLong2(SessionManager.getContext(), "PCManager.alarm.last.time", -1L);
			DebugLog.error("PCManager", "login time :: " + loginTime + ", last Login time :: " + lastTime );
			
			if(lastTime < loginTime)
			{
				PrefManager.getInstance().putLong(SessionManager.getContext(), "PCManager.alarm.last.time", loginTime);
				String text = SessionManager.getContext().getString(R.string._pc_version_logined_text);
				
				// Sends the login notice to the user's own account, then raises a local
				// notification for that message.
				DataMessage dm = ChatJobQueue.sendMessageWithoutContact(DataContainer.getMyUsn(), text);
				AlarmNotifier.getInstance().notifyMessage(SessionManager.getContext(), dm);
				
				// With no listener set, only the message and the notification happen.
				if(listener != null)
					listener.onAlarmChanged();
			}
		}
	}
	
	public void onWebLogin(long loginTime)
	{
		if(getAlarmEnabled())
		{
			long lastTime = PrefManager.getInstance().getLong2(SessionManager.getContext(), "PCManager.alarm.last.time.web", -1L);
			
			// As on the PC path, only a strictly newer web login alerts.
			if(lastTime < loginTime)
			{
				PrefManager.getInstance().putLong(SessionManager.getContext(), "PCManager.alarm.last.time.web", loginTime);
				String text = SessionManager.getContext().getString(R.string._web_version_logined_text);
				
				DataMessage dm = ChatJobQueue.sendMessageWithoutContact(DataContainer.getMyUsn(), text);
				AlarmNotifier.getInstance().notifyMessage(SessionManager.getContext(), dm);
				
				if(listener != null)
					listener.onAlarmChanged();
			}
		}
	}

	public boolean getPhoneAlarmEnabled()
	{
		// Returns the field cached at construction or by the last set call; preferences are not
		// reread.
		return phoneAlarmEnabled;
	}
	
	public void setPhoneAlarmEnabled(boolean enabled)
	{
		// Preferences are written before the cached field, so both hold the same value once the
		// call returns.
		PrefManager.getInstance().putBoolean(SessionManager.getContext(), "PCManager.enable.phone.alaram", enabled);
		phoneAlarmEnabled = enabled;
	}
	
	public void setListener(AlarmListener listener)
	{
		// Only one listener is kept; a new call replaces the old one, and the status receiver
		// reports to whichever is set.
		this.listener = listener;
	}
}
