/*
 * Groups timeline items under a date heading. A section is built in one of three ways: with an
 * explicit id only, from kind, subKind, title and a time in seconds (which also fills cached
 * calendar fields), or from a time in milliseconds with a rank. The date getters read the
 * Calendar, which sections built with only an id do not have, and getId falls back to a
 * year-and-month key. DateSectionItem holds one item built from a MediaMessage and is ordered by
 * time.
 */
package kr.co.rensafen.social.ui.data;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import kr.co.rensafen.social.ui.data.media.MediaMessage;

public class DateSection {

	/**
	 * Kind markers; the id-only constructor sets kind to -1, the same value as KIND_NONE.
	 */
	public static int KIND_NONE = -1;
	public static int KIND_DEFAULT = 0;
	public static int KIND_SPECIAL = 1;

	private String title;
	private boolean special;

	private int kind;
	private int subKind;
	private ArrayList<DateSectionItem> items;

	private long timeSeconds;

	private Calendar calendar;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int amPm;

	private String monthName;
	private String amPmName;
	private int rank = -99;
	private int explicitId = -1;

	/**
	 * Leaves calendar null; getDay, getWeekday and getWeekdayName check for this and return 0 or
	 * null.
	 */
	public DateSection(int explicitId) {
		this.explicitId = explicitId;
		items = new ArrayList<DateSection.DateSectionItem>();
		kind = -1;
	}

	/**
	 * The time is in seconds and is multiplied by 1000 for the Calendar. A section is special only
	 * when kind and subKind are both -1. hour uses Calendar.HOUR, the 12-hour value, and amPm
	 * holds which half of the day it is.
	 */
	public DateSection(int kind, int subKind, String title, long timeSeconds) {
		items = new ArrayList<DateSection.DateSectionItem>();
		this.kind = kind;
		this.subKind = subKind;
		this.title = title;
		this.timeSeconds = timeSeconds;

		if (kind == -1 && subKind == -1)
			special = true;

		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeSeconds * 1000);

		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);

		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR);
		minute = calendar.get(Calendar.MINUTE);
		amPm = calendar.get(Calendar.AM_PM);

		monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT,
				Locale.getDefault());
		amPmName = calendar.getDisplayName(Calendar.AM_PM,
				Calendar.SHORT, Locale.getDefault());

	}

	/**
	 * Takes milliseconds, unlike the seconds constructor, and leaves title, kind and the cached
	 * year and month fields at their defaults.
	 */
	public DateSection(long timeMillis, int rank) {

		calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTimeInMillis(timeMillis);

		items = new ArrayList<DateSection.DateSectionItem>();
		this.rank = rank;
	}

	/**
	 * displayType becomes the item's kind and dataType its index; the message's description is
	 * stored as the path and extra is left empty.
	 */
	public void addItem(MediaMessage parsedMessage, int displayType,
			int dataType) {
		
		items.add(new DateSectionItem(displayType
				, dataType
				, parsedMessage.getTitle()
				, parsedMessage.getStartTime()
				, parsedMessage.getDescription()
				, ""
				, parsedMessage.getLongitude()
				, parsedMessage.getLatitude()));
	}

	public ArrayList<DateSectionItem> getItems() {
		return items;
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public int getMonth() {
		return calendar.get(Calendar.MONTH);
	}

	public int getDay() {
		return calendar != null ? calendar.get(Calendar.DAY_OF_MONTH) : 0;
	}

	public int getKind() {
		return kind;
	}

	public int getWeekday() {
		return calendar == null ? 0 : calendar.get(Calendar.DAY_OF_WEEK);
	}

	public CharSequence getWeekdayName() {
		return calendar != null ? calendar.getDisplayName(
				Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())
				: null;
	}

	public int getRank() {
		return rank;
	}
	
	/**
	 * A positive explicitId takes precedence; otherwise the cached fields give year*100+month with
	 * a zero-based month, so year 12 with May (month 4) gives 1204. Only the seconds constructor
	 * fills those fields, so a section from the millisecond constructor gets 0.
	 */
	public int getId() {
		return explicitId > 0 ? explicitId : (year * 100 + month);
	}
	
	/**
	 * Compares year, month and day with the current time in the default locale.
	 */
	public boolean isToday() {
		Calendar today = Calendar.getInstance(Locale.getDefault());
		return (getYear() == today.get(Calendar.YEAR)
				&& getMonth() == today.get(Calendar.MONTH) 
					&& getDay() == today.get(Calendar.DAY_OF_MONTH));
	}
	
	public boolean isSpecial() {
		return special;
	}

	public Calendar getCalendar() {
		return calendar;
	}
	
	public class DateSectionItem implements Comparable {
		@Override
		public int compareTo(Object another) {
			return compareByDate((DateSectionItem) another);
		}

		private int kind;
		private int index;
		private long timeSeconds;
		private transient Collator collator = null;

		String title;
		String path;
		String extra;
		double latitude;
		double longitude;

		public boolean selected = false;

		public DateSectionItem(int kind, int index, String title,
				long timeSeconds, String path, String extra, double longitude,
				double latitude) {
			this.kind = kind;
			this.title = title;
			this.index = index;
			this.timeSeconds = timeSeconds;
			this.path = path;
			this.extra = extra;
			this.longitude = longitude;
			this.latitude = latitude;
		}

		public String getTitle() {
			return title;
		}

		public int getIndex() {
			return index;
		}

		/**
		 * Compares the two times as decimal strings through a Collator that is created on first
		 * use.
		 */
		public int compareByDate(DateSection.DateSectionItem another) {
			if (collator == null) {
				collator = Collator.getInstance();
			}
			return collator.compare(""+getTimeMillis(),
					""+ another.getTimeMillis());
		}

		public long getTimeMillis() {
			return timeSeconds * 1000;
		}
	}
}
