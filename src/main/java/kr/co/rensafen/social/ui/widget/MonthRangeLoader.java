/*
 * Runnable that resets the calendar's cached month keys and events, then requests events for a
 * window running from twelve months before now to twelve months after.
 */
package kr.co.rensafen.social.ui.widget;

import java.util.Calendar;

class MonthRangeLoader implements Runnable {

    final EventCalendarFragment outer;

    MonthRangeLoader(EventCalendarFragment fragment) {
        outer = fragment;
    }

    @Override
    public void run() {
        // Calendar counts months from zero, so the key for the fourth month of year Y is Y * 100 +
        // 3.
        Calendar cal = Calendar.getInstance();
        // current month encoded as year * 100 + month
        int putKey = cal.get(Calendar.YEAR) * 100 + cal.get(Calendar.MONTH);
        // The start moves to 00:00 and the end to 23:59 of their days; seconds and milliseconds
        // keep their current values.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.add(Calendar.MONTH, -12);
        Calendar preCal = Calendar.getInstance();
        preCal.set(Calendar.HOUR_OF_DAY, 23);
        preCal.set(Calendar.MINUTE, 59);
        preCal.add(Calendar.MONTH, 12);
        // The reset flag and the emptied caches are in place before loadEvents is called.
        outer.pendingReset = true;
        outer.monthKeys.clear();
        outer.monthEvents.clear();
        // range bounds are passed in seconds
        outer.loadEvents(9246, -1, putKey, cal.getTimeInMillis() / 1000, preCal.getTimeInMillis() / 1000);
    }
}
