/*
 * Keeps an estimate of the server clock by anchoring a server tick value to the device's
 * elapsed-realtime counter, and offers formatting and date helpers built on that estimate.
 * setServerTime and applyServerTimeString move the anchor, while getServerTime,
 * getServerTimeString and serverToLocalTime read it, all under the class lock so the base and
 * anchor stay paired. insertDateSeparator uses the estimate to add a dated marker message to a
 * room when a new calendar day starts. requestReconnect and flushPendingReconnect hold back
 * reconnects until the screen is on and the app is in the foreground.
 */
package kr.co.rensafen.client.datamanager;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ReconnectManager;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.library.DateFormats;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

/**
 * Server time is kept in ticks of 10 ms: serverTimeBase is the server tick at the moment
 * elapsedRealtime()/10 equalled elapsedBase. Mode bit 1 enables applyServerTimeString; bit 2
 * records every server tick value read in adjustedTime.
 */
public class AppClock {

	public static long serverTimeBase = 0;
	public static long elapsedBase = 0;
	/**
	 * Holds the last server tick read while mode bit 2 is set. setServerTime uses it as a floor,
	 * so while bit 2 stays set the estimate does not step back below a value already handed out.
	 */
	public static long adjustedTime = 0;
	public static int mode = 0;

	public static void setMode(int mode) {
		synchronized (AppClock.class) {
			AppClock.mode = mode;
		}
	}

	/**
	 * Applied only when bit 1 is set, and only when the parsed value is ahead of the current
	 * estimate, so this path can move the clock forward but never back. A non-numeric string
	 * throws NumberFormatException from Long.parseLong.
	 */
	public static void applyServerTimeString(String s) {

		if ((mode & 1) > 0) {
			synchronized (AppClock.class) {
				long t = Long.parseLong(s);
				// getServerTime takes the same class lock again, which works because Java monitors
				// are reentrant.
				if (t > getServerTime()) {
					serverTimeBase = t;
					elapsedBase = SystemClock.elapsedRealtime() / 10;
				}
			}
		}
	}

	public static String getServerTimeString() {
		synchronized (AppClock.class) {

			// Example: serverTimeBase 1000, elapsedBase 500 and elapsedRealtime 7000 ms (700
			// ticks) give 1000 + (700 - 500) = 1200.
			long t = serverTimeBase + ((SystemClock.elapsedRealtime() / 10) - elapsedBase);
			if ((mode & 2) > 0)
				adjustedTime = t;
			return Long.toString(t);
		}
	}

	public static long getServerTime() {
		synchronized (AppClock.class) {
			long t = serverTimeBase + ((SystemClock.elapsedRealtime() / 10) - elapsedBase);
			if ((mode & 2) > 0)
				adjustedTime = t;
			return t;
		}
	}

	public static long serverToLocalTime(long serverTime) {
		synchronized (AppClock.class) {
			long now = getServerTime();
			// The tick difference times 10 gives milliseconds. With now at 1200 and serverTime at
			// 1300, the result is 1000 ms after the current wall clock; past server times give
			// earlier local times.
			long res = System.currentTimeMillis() + ((serverTime - now) * 10);
			if ((mode & 2) > 0)
				adjustedTime = now;
			return res;
		}
	}

	public static String formatNowCompact() {
		Date date = new Date();
		// Uses the device wall clock and default time zone, not the server estimate, and produces
		// 14 digits from year to second.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		return df.format(date);
	}

	public static void setServerTime(long initTime) { // should be server time

		synchronized (AppClock.class) {
			// With bit 2 set, a new base older than the last value read is raised just past it;
			// for example, adjustedTime 5000 and initTime 4990 give a base of 5001.
			if (((mode & 2) > 0 && initTime < adjustedTime))
				initTime = adjustedTime + 1;
			serverTimeBase = initTime;
			// The elapsed anchor is taken together with the base inside the lock, so a read never
			// pairs a new base with an old anchor.
			elapsedBase = SystemClock.elapsedRealtime() / 10;
		}
	}

	public static boolean isStale(int days, long seconds) {

		// days == 0 means a 6 hour interval
		long refreshInterval = 86400000L * days; // given days in milliseconds
		long now = System.currentTimeMillis();

		if (days == 0) {
			return now - seconds > 21600000;
		} else {
			return now - seconds > refreshInterval;
		}
	}

	public static boolean isOlderThanTwoHours(long seconds) {

		long refreshInterval2 = 86400000 / 12; // 2 hours in milliseconds
		long now = System.currentTimeMillis();

		// As in isStale, the argument is subtracted from the current time in milliseconds.
		return now - seconds > refreshInterval2;
	}

	public static String formatRelativeTime(long time) {
		// Here time is in seconds, compared against the wall clock divided by 1000, and the
		// difference is cast to int.
		int timediff = (int) ((System.currentTimeMillis() / 1000) - time);
		String result = "";
		// Anything within a minute on either side uses the "just" string with the raw second
		// count.
		if (Math.abs(timediff) < 60) {
			result = SessionManager.getContext().getString(R.string.club_str_time_just, timediff);
		} else {
			// More than five days old (432,000 seconds), or more than a minute in the future,
			// falls back to an absolute date and time.
			if (timediff > 60 * 60 * 24 * 5 || timediff < 0) {
				return formatDateTime(time);
			} else {
				int hour = 0;
				int day = 0;
				// Only the largest nonzero unit is shown. For example, 7,500 seconds gives min
				// 125, then hour 2 and min 5, so the result is the hours text with 2; 90,000
				// seconds gives hour 25 and day 1.
				int min = timediff / 60;
				if (min >= 60) {
					hour = min / 60;
					min = min % 60;
					if (hour >= 24) {
						day = hour / 24;
					}
				}

				// day cannot exceed 5 here, because larger differences already returned above.
				if (day != 0 && day <= 5) {
					String tpl;
					if (day == 1)
						tpl = SessionManager.getContext().getString(R.string.club_str_time_pass_day);
					else
						tpl = SessionManager.getContext().getString(R.string.club_str_time_pass_days);
					// Locale.US keeps the digits ASCII whatever the device locale is.
					result = String.format(Locale.US, tpl, day);
				}
				else if (hour != 0) {
					String tpl;
					if (hour == 1)
						tpl = SessionManager.getContext().getString(R.string.club_str_time_pass_hour);
					else
						tpl = SessionManager.getContext().getString(R.string.club_str_time_pass_hours);
					result = String.format(Locale.US, tpl, hour);

				} else if (min != 0) {
					String tpl;
					if (min == 1)
						tpl = SessionManager.getContext().getString(R.string.club_str_time_pass_minute);
					else
						tpl = SessionManager.getContext().getString(R.string.club_str_time_pass_minutes);

					result = String.format(Locale.US, tpl, min);

				}
			}
		}
		return result;
	}

	/**
	 * 넘어온 서버 시간(초)에 해당하는 날짜와 시간을 보여줌
	 */
	public static String formatDateTime(long servertime_second) {
		// Seconds are multiplied by 1000 in long arithmetic, so the product does not overflow int.
		Date date = new Date(servertime_second * (long) 1000);
		DateFormats.refreshTimeFormat();
		return DateFormats.dateMedium2.format(date) + " " + DateFormats.localeTimeFormat.format(date);
	}

	@SuppressWarnings("deprecation")
	public static int yearOf(long time) {
		Date date = new Date(time * (long) 1000);
		// Date.getYear returns years since 1900 and getMonth below is zero-based, so January is 0.
		// Both use the default time zone.
		return date.getYear();
	}

	@SuppressWarnings("deprecation")
	public static int monthOf(long time) {
		Date date = new Date(time * (long) 1000);
		return date.getMonth();
	}

	public static String formatShortDateTime(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
		// Here the argument is multiplied by 10, so it is read as 10 ms server ticks rather than
		// seconds.
		Date date = new Date(time * (long) 10);
		return formatter.format(date);
	}

	/**
	 * Uses the current server estimate and message type 0 and always saves the separator;
	 * addDateSeparatorNow differs only in letting the caller skip saving.
	 */
	public static void addDateSeparator(String rid) {
		insertDateSeparator(rid, getServerTime(), 0, true);
	}

	public static void addDateSeparatorNow(String rid, boolean save) {
		insertDateSeparator(rid, getServerTime(), 0, save);
	}

	/**
	 * Dates the separator by the message's own time and uses that message's type.
	 */
	public static void addDateSeparatorFor(String rid, DataMessage message) {
		insertDateSeparator(rid, message.getDate(), message.getMessageType(), true);
	}

	public static void insertDateSeparator(String rid, long time, int messageType, boolean save) {
		boolean canAdd = false;
		Date date = ChatJobQueue.toDateFromTicks(time);
		Calendar currentMessageDate = Calendar.getInstance();
		currentMessageDate.setTime(date);
		// A known room is compared with its own last message. An unknown room id containing "_" is
		// compared with the message store's last message. Any other unknown id always gets a
		// separator.
		DataRoom room = SessionManager.getConnection().findRoom(rid);
		{
			if (room != null) {
				DataMessage lastMessage = room.getLastMessage();
				if (lastMessage != null) {
					Date lastdate = ChatJobQueue.toDateFromTicks(lastMessage.getDate());
					if (lastdate != null) {
						Calendar lastMessageDate = Calendar.getInstance();
						lastMessageDate.setTime(lastdate);
						// A separator is added only when the last message is strictly earlier and
						// falls on a different day of year or a different year. An equal or later
						// last message, or a null date, adds nothing.
						if (lastMessageDate.getTimeInMillis() < currentMessageDate.getTimeInMillis())
							if (lastMessageDate.get(Calendar.DAY_OF_YEAR) != currentMessageDate.get(Calendar.DAY_OF_YEAR)
									|| lastMessageDate.get(Calendar.YEAR) != currentMessageDate.get(Calendar.YEAR)) {
								canAdd = true;
							}
					}
				} else {
					canAdd = true;
				}
			} else {
				if (rid.contains("_")) {
					canAdd = false;
					DataMessage lastMessage = ChatMessageStore.getInstance().getLastMessage();
					if (lastMessage != null) {
						Date lastdate = ChatJobQueue.toDateFromTicks(lastMessage.getDate());
						if (lastdate != null) {
							Calendar lastMessageDate = Calendar.getInstance();
							lastMessageDate.setTime(lastdate);
							if (lastMessageDate.getTimeInMillis() < currentMessageDate.getTimeInMillis())
								if (lastMessageDate.get(Calendar.DAY_OF_YEAR) != currentMessageDate
										.get(Calendar.DAY_OF_YEAR)
										|| lastMessageDate.get(Calendar.YEAR) != currentMessageDate.get(Calendar.YEAR)) {
									canAdd = true;
								}
						}
					} else {
						canAdd = true;
					}
				} else {
					canAdd = true;
				}
			}
		}

		if (canAdd) {
			// The separator has type "date" and is stamped one tick before time, so it is one tick
			// earlier than the message it heads.
			String message = DateFormats.dateShort.format(currentMessageDate.getTimeInMillis());
			DataMessage dataMessage = new DataMessage(0, rid, "date", "", messageType, 2, message, 1,
					time - 1, "");
			// A separator that is not saved is still shown.
			if (save)
				SessionManager.getConnection().saveMessage(dataMessage);
			MessageDispatcher.showMessage(dataMessage);
			// Once the separator is the room's last message, a second call for the same day finds
			// a same-day last message and adds nothing.
			if (room != null)
				room.setLastMessage(dataMessage);
		}
	}

	/**
	 * Set when a reconnect request cannot run at once; flushPendingReconnect consumes it.
	 */
	private static boolean reconnectPending = false;

	public static void requestReconnect(boolean forced) {

		boolean imActive = AlarmNotifier.isScreenOnAndAppForeground();

		// Only a forced request made while the screen is on and the app is in the foreground
		// reconnects now. A non-forced request, or any request made while inactive, just marks one
		// as pending.
		if (imActive && forced) {

			DebugLog.logToFile("reconnect request", "forced:" + forced + " AppClock.markDirty()");
			DebugLog.error("markDirty", "reconnect forced:" + forced);
			ReconnectManager.getInstance().reconnect(forced);
			reconnectPending = false;
		} else {
			reconnectPending = true;
		}

	}

	public static void flushPendingReconnect() {
		boolean imActive = AlarmNotifier.isScreenOnAndAppForeground();

		// A pending request is always replayed as forced, even if it came from a non-forced call.
		// The flag is cleared before reconnecting, so a second flush does nothing.
		if (imActive && reconnectPending) {
			reconnectPending = false;
			DebugLog.logToFile("reconnect request", "forced:true AppClock.cleanUp()");
			DebugLog.error("cleanUp", "reconnect forced:true");
			ReconnectManager.getInstance().reconnect(true);
		}

	}

	/** Id part of a new group room id, "myUsn_id". */
	public static String nextId() {
		return kr.co.rensafen.client.util.IdGenerator.generate();
	}
}
