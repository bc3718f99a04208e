/*
 * Keeps the message popup's currentPage in step with its ViewPager, treating the first and last
 * adapter positions as wrap-around edges. Landing on an edge jumps without animation to the
 * matching real page, while any inner position is taken as is; every selection then shows the page
 * and refreshes the page counter.
 */
package kr.co.rensafen.ui.messeagepopup;

import android.support.v4.view.ViewPager;

import kr.co.rensafen.DebugLog;

class PagerChangeListener implements  ViewPager.OnPageChangeListener {

	PagerChangeListener(MessagePopupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		DebugLog.info(activity.TAG + "messagepopup.viewpager", "index : " + String.valueOf(activity.viewPager.getCurrentItem()));
		// With count 5: reaching 0 from page 1 moves to 3, and reaching 4 from page 3 moves to 1.
		// The new index is then passed to viewPager.setCurrentItem with false. With count 1, only page 0
		// exists.
		if (position == 0) {
			if (activity.currentPage == 1) {
				activity.currentPage = activity.pagerAdapter.getCount() - 2;
			} else {
				activity.currentPage--;
			}
			if (activity.pagerAdapter.getCount() == 1) {
				activity.currentPage = 0;
			}
			activity.showPage(activity.currentPage);
			activity.updatePageCount();
			activity.viewPager.setCurrentItem(activity.currentPage, false);
		} else if (position == activity.pagerAdapter.getCount() - 1) {
			if (activity.currentPage == activity.pagerAdapter.getCount() - 2) {
				activity.currentPage = 1;
			} else {
				activity.currentPage++;
			}

			activity.showPage(activity.currentPage);
			activity.updatePageCount();
			activity.viewPager.setCurrentItem(activity.currentPage, false);
		} else {
			activity.currentPage = position;
			activity.showPage(activity.currentPage);
			activity.updatePageCount();
		}
	}

	/**
	 * Scroll progress and scroll state changes need no handling.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	final MessagePopupActivity activity;
}
