package kr.co.rensafen.social.ui.widget;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.social.ui.data.DateSection;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.SocialMain;

/**
 * Merges one fetched page into the fragment's pending months, then either hands the range on for
 * another page or publishes.
 */
class EventResultTask implements Runnable {
	final EventLoadCallback callback;
	private final long startMillis;
	private final long endMillis;
	private final HashMap months;
	private final Object response;
	private final int requestType;
	private final int mode;
	private final int monthIndex;

	EventResultTask(EventLoadCallback callback, long startTime, long endTime, HashMap months, Object response, int requestType, int mode, int monthIndex) {
		this.callback = callback;
		this.startMillis = startTime;
		this.endMillis = endTime;
		this.months = months;
		this.response = response;
		this.requestType = requestType;
		this.mode = mode;
		this.monthIndex = monthIndex;
	}

	@Override
	public void run() {
		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();
		// Start and end are held in seconds and scaled to milliseconds for Calendar.
		startCal.setTimeInMillis(startMillis * 1000);
		endCal.setTimeInMillis(endMillis * 1000);

		// Counts the events of this page in the range, one item of a day section each.
		int events = 0;
		// Walks every month key from start to end inclusive. Example: Y*100 + 10 to (Y+1)*100 + 1
		// gives four keys. The comparison holds because the month part stays below 100.
		while (startCal.get(Calendar.YEAR) * 100 + startCal.get(Calendar.MONTH) <= endCal.get(Calendar.YEAR) * 100 + endCal.get(Calendar.MONTH)) {
			int key = startCal.get(Calendar.YEAR) * 100 + startCal.get(Calendar.MONTH);

			// A key is added only once, and months already published are not re-added. Their event
			// lists are still replaced by the putAll below.
			if ((!callback.fragment.pendingMonthKeys.contains(key)) && (!callback.fragment.monthKeys.contains(key))) {
				callback.fragment.pendingMonthKeys.add(key);
			}

			// A month without data gets a section holding only a DateSection for the key, so every
			// month in range has a group. An entry from an earlier page is kept.
			if ((months != null) && (months.size() > 0) && months.containsKey(key)) {
				for (DateSection day : (LinkedList<DateSection>)months.get(key)) {
					events += day.getItems().size();
				}
				// A month that an earlier page of this load began (its sections have a calendar,
				// unlike the placeholder below) keeps its days and takes this page's after them.
				LinkedList<DateSection> pending = callback.fragment.pendingMonthEvents.get(key);
				if ((pending != null) && (pending.getFirst().getCalendar() != null)) {
					pending.addAll((LinkedList<DateSection>)months.get(key));
				} else {
					callback.fragment.pendingMonthEvents.put(key, (LinkedList<DateSection>)months.get(key));
				}

			} else if (!callback.fragment.pendingMonthEvents.containsKey(key)) {
				LinkedList<DateSection> section = new LinkedList<DateSection>();

				DebugLog.info("jorvi.calendar.month", String.valueOf(key));
				DateSection dateSection = new DateSection(key);
				section.add(dateSection);
				callback.fragment.pendingMonthEvents.put(key, section);
			}
			startCal.add(Calendar.MONTH, 1);
		}

		// A full page of 200 events in the range (the page size loadEvents requests; a page that
		// runs past the range's end has covered it) with response 0 clears loading and passes the
		// range on to loadEvents from SocialDataStore.lastGalleryTime instead of publishing.
		if ((response != null) && (((Integer)response).intValue() == 0) && (events >= 200)) {
			callback.fragment.requestedStart = SocialDataStore.lastGalleryTime;
			callback.fragment.requestedEnd = endMillis;

			callback.fragment.loading = false;
			callback.fragment.loadEvents(requestType, mode, monthIndex, callback.fragment.requestedStart, callback.fragment.requestedEnd);
			callback.fragment.loadCount += 1;
		} else {
			// Off tab 2, loading is cleared but pending months are not merged; they stay pending
			// until the next clearPendingMonths.
			if (!((SocialMain) callback.fragment.getActivity()).isCurrentTab(2)) {
				callback.fragment.loading = false;
			} else {
				if (callback.fragment.pendingReset) {
					callback.fragment.pendingReset = false;
				}
				callback.fragment.monthEvents.putAll(callback.fragment.pendingMonthEvents);
				callback.fragment.monthKeys.addAll(0, callback.fragment.pendingMonthKeys);
				callback.fragment.skipScrollLoad = false;

				callback.fragment.showEvents(requestType, mode, monthIndex);
			}
		}
	}
}
