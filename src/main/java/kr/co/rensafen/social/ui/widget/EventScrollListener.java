/*
 * Keeps the month pager in step with the list and starts loads at the list's ends. onScroll only
 * records whether the first or last row is in view. When scrolling goes idle, the pager follows
 * the month of the top row and, if no load is running, a loader fetches the months after the last
 * key or before the first, delayed 300 ms.
 */
package kr.co.rensafen.social.ui.widget;

import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;

class EventScrollListener implements AbsListView.OnScrollListener {
	final EventCalendarFragment fragment;

	EventScrollListener(EventCalendarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			int indexMonth = 0;
			// The month key comes from the tag of the top row's txt_date or txt_title; without
			// such a tag it stays 0.
			if (view.getChildAt(0) instanceof RelativeLayout) {
								
				TextView headerTextView = (TextView)view.getChildAt(0).findViewById(R.id.txt_date);
				if (headerTextView == null) {
					headerTextView = (TextView)view.getChildAt(0).findViewById(R.id.txt_title);
				}
				
				if (headerTextView != null && headerTextView.getTag() != null) {
					indexMonth = (Integer)headerTextView.getTag();
				}
			}
			if (view.getFirstVisiblePosition() == 0) {
				// skipNextSelect stops onPageSelected from moving the list back, because the list
				// caused this page change.
				fragment.skipNextSelect = true;
				fragment.monthPager.setCurrentItem(0, false);
			}
			indexMonth = fragment.pagerAdapter.indexOfMonth(indexMonth);
			DebugLog.info("jorvi.scroll", "onScrollStateChanged. IDLE " + indexMonth);
			// Only a non-negative index moves the pager.
			if (indexMonth >= 0) {
				fragment.skipNextSelect = true;
				fragment.monthPager.setCurrentItem(indexMonth, false);
			}
		}
		
		// Next takes priority over previous when both flags are set. Each flag is cleared once
		// acted on, and onScroll sets it again.
		if (!fragment.loading && scrollState == SCROLL_STATE_IDLE && fragment.needNextLoad) {
			fragment.skipScrollLoad = true;
			int month = fragment.monthKeys.get(fragment.monthKeys.size() - 1);

			fragment.updateLayoutVisibility(false, true);

			fragment.clearPendingMonths();
			fragment.monthPager.postDelayed(new NextMonthLoader(this, month), 300);
			fragment.needNextLoad = false;
		} else if (!fragment.loading && scrollState == SCROLL_STATE_IDLE && fragment.needPrevLoad) {
			fragment.skipScrollLoad = true;
			int month = fragment.monthKeys.get(0);
			fragment.updateLayoutVisibility(false, true);
			fragment.clearPendingMonths();
			fragment.needPrevLoad = false;
			fragment.monthPager.postDelayed(new PrevMonthLoader(this, month), 300);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (fragment.monthKeys == null || fragment.monthKeys.size() < 1) {
			return;
		}

		fragment.needPrevLoad = firstVisibleItem == 0;

		// True once the last row is visible; an empty list never counts.
		fragment.needNextLoad = (totalItemCount > 0) && ((firstVisibleItem +visibleItemCount) >= totalItemCount);
	}
}
