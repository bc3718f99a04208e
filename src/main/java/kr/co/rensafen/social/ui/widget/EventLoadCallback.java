/*
 * Handles the result of one event request. It drops the result if the activity is gone or
 * finishing, and otherwise hands the result map to EventResultTask on the UI thread. Status -10000
 * clears loading, shows the layout and, for any request type except 9246, shows the bottom
 * progress and stops.
 */
package kr.co.rensafen.social.ui.widget;

import android.view.View;

import java.util.HashMap;

import kr.co.rensafen.social.controller.ResultCallback;

class EventLoadCallback implements ResultCallback {
	final EventCalendarFragment fragment;
	private final int requestType;
	private final long startMillis;
	private final long endMillis;
	private final int mode;
	private final int monthIndex;

	EventLoadCallback(EventCalendarFragment fragment, int type, long start, long end, int mode, int monthIndex) {
		this.fragment = fragment;
		this.requestType = type;
		this.startMillis = start;
		this.endMillis = end;
		this.mode = mode;
		this.monthIndex = monthIndex;
	}

	@Override
	public void onResult(int statusCode, Object resultObj, Object etc) {
		if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
			return;
		}
		if (statusCode == -10000) {
			fragment.notifyMainLoadMore();
			fragment.loading = false;
			fragment.updateLayoutVisibility(true, true);
			// Type 9246 falls through and processes the result anyway.
			if (requestType != 9246) {
				fragment.setProgressVisibility(View.VISIBLE);
				return;
			}
		}

		fragment.setProgressVisibility(View.GONE);
		// Expected to be a HashMap of month keys to day-section lists.
		HashMap map = (HashMap)resultObj;
		fragment.getActivity().runOnUiThread(new EventResultTask(this, startMillis, endMillis, map, etc, requestType, mode, monthIndex));
	}
}
