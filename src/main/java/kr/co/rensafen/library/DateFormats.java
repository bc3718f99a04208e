package kr.co.rensafen.library;

import java.text.DateFormat;

import kr.co.rensafen.client.api.SessionManager;

public class DateFormats {
	
	/**
	 * These shared objects are java.text.DateFormat instances, which are not synchronized. All of
	 * them are built by reloadFormats, at class load and again on each locale change.
	 */
	public static DateFormat dateShort;
	
	public static DateFormat dateTimeMedium;
	public static DateFormat dateTimeShort;
	@Deprecated
	public static DateFormat timeMedium;
	
	public static DateFormat dateMedium;

	public static DateFormat dateTimeMedium2;
	/**
	 * The locale formats read SessionManager.getContext() at class load, so a context must exist
	 * by then.
	 */
	public static DateFormat localeDateFormat;
	public static DateFormat localeTimeFormat;
	public static DateFormat dateMedium2;

	static {
		reloadFormats();
	}

	private static boolean is24Hour = android.text.format.DateFormat.is24HourFormat(SessionManager.getContext());
	/**
	 * 12/24시간 설정 변화 감지 -> timeformat 갱신
	 */
	public static void refreshTimeFormat() {
		boolean nowIs24Hour = android.text.format.DateFormat.is24HourFormat(SessionManager.getContext());
		// Rebuilds the time format only when it is missing or the 12/24-hour setting changed since
		// the last check.
		if (localeTimeFormat == null || is24Hour != nowIs24Hour) {
			localeTimeFormat = android.text.format.DateFormat.getTimeFormat(SessionManager.getContext());
			is24Hour = nowIs24Hour;
		}
	}
	
	/**
	 * Locale의 변경을 반영하기 위해서 변경된 locale을 시스템 전체에 반영한 이후에 호출할 것
	 */
	public static void reloadFormats() {
		// All shared formats are rebuilt here so they pick up the current locale.
		dateShort = DateFormat.getDateInstance(DateFormat.FULL);
		dateTimeMedium = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);
		dateTimeShort = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
		dateMedium2 = DateFormat.getDateInstance(DateFormat.MEDIUM);
		localeDateFormat = android.text.format.DateFormat.getDateFormat(SessionManager.getContext());
		localeTimeFormat = android.text.format.DateFormat.getTimeFormat(SessionManager.getContext());
		timeMedium = DateFormat.getTimeInstance(DateFormat.SHORT);
		dateMedium = DateFormat.getDateInstance(DateFormat.MEDIUM);
		dateTimeMedium2 = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
	}
}
