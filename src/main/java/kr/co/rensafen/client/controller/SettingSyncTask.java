/*
 * Applies settings-sync commands chosen by prefix. s:p: sets the phone alarm state on
 * PcAlarmManager and s:w: sets its running state, each from either a state letter (b) or a JSON
 * payload (q). k:t: and k:m: set the server time or the mode in AppClock. The b and q forms
 * broadcast an event once the state is applied, while s:p:c only passes a PC login time on.
 * Commands are split on every colon, except in the JSON forms, which keep the payload's colons.
 */
package kr.co.rensafen.client.controller;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.setting.PcAlarmManager;

import org.json.JSONObject;

class SettingSyncTask extends BaseNamedItem
{

	String command;

	public SettingSyncTask(String command)
	{
		this.command = command;

	}

	/**
	 * Applies the phone alarm state given by the fourth field of the command.
	 */
	public void applyPrimaryAlarm()
	{
		// The state letter is field 3, as in s:p:b:x; a command with fewer fields or an empty
		// state throws.
		String[] ss = this.command.split(":");
		String state = ss[3];

		PcAlarmManager alarmManager = PcAlarmManager.getInstance();
		switch (state.charAt(0))
		{

		// x clears paused and enables the phone alarm; g pauses with the alarm on; o and l pause
		// with it off; i and unknown letters change nothing.
		case 'x':
			alarmManager.paused = false;
			alarmManager.setPhoneAlarmEnabled(true);

			break;

		case 'g':
			alarmManager.paused = true;
			alarmManager.setPhoneAlarmEnabled(true);

			break;

		case 'i':
			break;

		case 'o':

			alarmManager.paused = true;
			alarmManager.setPhoneAlarmEnabled(false);

			break;

		case 'l':
			alarmManager.paused = true;
			alarmManager.setPhoneAlarmEnabled(false);

			try
			{

				// A missing or non-numeric fifth field is logged and leaves the stored time
				// unchanged, but the alarm state above is already set.
				long lastTime = Long.parseLong(ss[4]);
				PrefManager.getInstance().putLong(SessionManager.getContext(), "PCManager.alarm.last.time", lastTime);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Applies the running state given by the fourth field of the command.
	 */
	public void applySecondaryAlarm()
	{
		String[] ss = this.command.split(":");
		String state = ss[3];

		PcAlarmManager alarmManager = PcAlarmManager.getInstance();
		// x clears running; g, o and l set it; i and other letters leave it as it is.
		switch (state.charAt(0))
		{
		case 'x':
			alarmManager.running = false;

			break;

		case 'g':
			alarmManager.running = true;
			break;

		case 'i':
			break;

		case 'o':

			alarmManager.running = true;
			break;

		// running is set before parsing. onWebLogin is called only after the fifth field parses,
		// before it is stored, so it compares it with the time stored earlier.
		case 'l':

			alarmManager.running = true;
			try
			{

				long lastTime = Long.parseLong(ss[4]);
				alarmManager.onWebLogin(lastTime);
				PrefManager.getInstance().putLong(SessionManager.getContext(), "PCManager.alarm.last.time.web", lastTime);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			break;

		default:
			break;
		}

	}

	/*
	 * {\"state\":\"i\",\"syncTime\":\"1355928698\",\"enable\":\"1\"}
	 */
	public void applyJsonSetting()
	{
		boolean enable = false;
		int syncTime = 0;

		// The limit of 4 keeps the JSON's colons in the payload.
		String done = command.split(":", 4)[3];
		// If the JSON fails to parse, state stays x, so the alarm is unpaused and enabled, with
		// syncTime 0 and enable false stored.
		String state = "x";

		PcAlarmManager alarmManager = PcAlarmManager.getInstance();

		try
		{
			JSONObject job = new JSONObject(done);
			state = job.getString("state");
			// A syncTime beyond int range fails here, leaving syncTime 0 and enable false while
			// the parsed state still applies.
			syncTime = Integer.parseInt(job.getString("syncTime"));

			int en = Integer.parseInt(job.getString("enable"));
			if (en == 1)
				enable = true;
			else
				enable = false;

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		switch (state.charAt(0))
		{

		case 'x':
			alarmManager.paused = false;
			alarmManager.setPhoneAlarmEnabled(true);

			break;

		case 'g':
			alarmManager.paused = true;
			alarmManager.setPhoneAlarmEnabled(true);

			break;

		case 'i':
			break;

		case 'o':

			alarmManager.paused = true;
			alarmManager.setPhoneAlarmEnabled(false);

			break;

		case 'l':
			alarmManager.paused = true;
			alarmManager.setPhoneAlarmEnabled(false);

			break;

		default:
			break;
		}

		// syncTime is given in seconds
		alarmManager.lastSyncTime = syncTime * 1000L;

		alarmManager.pcEnabled = enable;

	}

	/*
	 * {\"state\":\"i\",\"syncTime\":\"1355928698\",\"enable\":\"0\"}
	 */
	public void applyJsonSecondarySetting()
	{
		String done = command.split(":", 4)[3];
		int syncTime = 0;
		boolean enable = false;
		// Defaults to x, so a failed parse clears running.
		String state = "x";
		PcAlarmManager alarmManager = PcAlarmManager.getInstance();

		try
		{
			JSONObject job = new JSONObject(done);
			state = job.getString("state");
			syncTime = Integer.parseInt(job.getString("syncTime"));

			int en = Integer.parseInt(job.getString("enable"));
			if (en == 1)
				enable = true;
			else
				enable = false;

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		switch (state.charAt(0))
		{
		case 'x':
			alarmManager.running = false;

			break;

		case 'g':
			alarmManager.running = true;

			break;

		case 'i':
			break;

		case 'o':

			alarmManager.running = true;

			break;

		case 'l':
			alarmManager.running = true;

			break;

		default:
			break;
		}

		// The long multiplier avoids int overflow: 1355928698 seconds becomes 1355928698000 ms.
		alarmManager.lastSyncTime = syncTime * 1000L;
		alarmManager.pcEnabled = enable;
	}

	public void syncLastTime()
	{
		// The time is field 2, and any further fields are ignored.
		long lastTime = Long.parseLong(command.split(":")[2]);
		AppClock.setServerTime(lastTime);
	}

	public void syncLastCount()
	{
		int lastCount = Integer.parseInt(command.split(":")[2]);
		AppClock.setMode(lastCount);
	}

	@Override
	public boolean isEnabled()
	{
		String action = null;

		if (command.startsWith("s:p:"))
		{ // PC 동기화를 위한 설정
			// charAt(4) needs a fifth character, so a bare s:p: throws
			// StringIndexOutOfBoundsException.
			if (command.charAt(4) == 'b')
			{

				this.applyPrimaryAlarm();
				action = EventNames.pcManageSpb;

			}
			else if (command.charAt(4) == 'q')
			{

				this.applyJsonSetting();
				action = EventNames.pcManageSpq;

			}
			else if (command.charAt(4) == 'c')
			{

				String[] ss = command.split(":");
				long lastTime = 0;
				try
				{
					// Field 3 is the PC login time; a parse failure skips onPcLogin, and this
					// branch sends no broadcast.
					lastTime = Long.parseLong(ss[3]);
					PcAlarmManager.getInstance().onPcLogin(lastTime);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			// Only b and q set an action, so c and unknown letters broadcast nothing.
			if (action != null)
			{
				Intent i = new Intent(action);
				SessionManager.getContext().sendBroadcast(i);
			}
		}
		else if (command.startsWith("s:w:"))
		{
			if (command.charAt(4) == 'b')
			{
				this.applySecondaryAlarm();
				action = EventNames.pcManageSpb;

			}
			else if (command.charAt(4) == 'q')
			{

				this.applyJsonSecondarySetting();
				action = EventNames.pcManageSpq;
			}

			if (action != null)
			{
				Intent i = new Intent(action);
				SessionManager.getContext().sendBroadcast(i);
			}
		}
		else if (command.startsWith("k:t:"))
		{
			syncLastTime();
		}
		else if (command.startsWith("k:m:"))
		{
			syncLastCount();
		}

		return false;
	}
}
