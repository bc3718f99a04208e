/*
 * Reveals the event list, controller, weekday row and month pager together, then tells the main
 * screen to load more or to refresh. The views are only ever made visible: the block runs only
 * when showLayout is true and all four are invisible, so each ternary gives VISIBLE. A true
 * refresh calls notifyMainLoadMore, and false calls notifyMainRefresh.
 */
package kr.co.rensafen.social.ui.widget;

import android.view.View;

class LayoutVisibilityTask implements Runnable {
	final EventCalendarFragment fragment;
	private final boolean showLayout;
	private final boolean refresh;

	LayoutVisibilityTask(EventCalendarFragment fragment, boolean showLayout, boolean refresh) {
		this.fragment = fragment;
		this.showLayout = showLayout;
		this.refresh = refresh;
	}

	@Override
	public void run() {
		if ((showLayout) && (fragment.eventListLayout.getVisibility() == View.INVISIBLE) && (fragment.monthPager.getVisibility() == View.INVISIBLE) && (fragment.dayOfWeekLayout.getVisibility() == View.INVISIBLE) && (fragment.controllerLayout.getVisibility() == View.INVISIBLE)) {
			fragment.eventListLayout.setVisibility(showLayout ? View.VISIBLE : View.INVISIBLE);
			fragment.controllerLayout.setVisibility(showLayout ? View.VISIBLE : View.INVISIBLE);
			fragment.dayOfWeekLayout.setVisibility(showLayout ? View.VISIBLE : View.INVISIBLE);
			fragment.monthPager.setVisibility(showLayout ? View.VISIBLE : View.INVISIBLE);
		}
		if (refresh) {
			fragment.notifyMainLoadMore();
		} else {
			fragment.notifyMainRefresh();
		}
	}
}
