/*
 * Reports the attachment pager's current page back to the drawer manager, both when a page is
 * selected and when scrolling comes to rest.
 */
package kr.co.rensafen.hug.ui;

import android.support.v4.view.ViewPager;

class HugPageChangeListener implements ViewPager.OnPageChangeListener {
	final HugDrawerManager2 manager;

	HugPageChangeListener(HugDrawerManager2 manager) {
		this.manager = manager;
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}

	@Override
	public void onPageScrolled(int position, float ratio, int offsetPixels) {
		// An offset ratio of exactly 0 means the pager rests squarely on a page, so that position
		// counts as current.
		if (ratio == 0.0F)
			manager.setCurrentPage(position);
	}

	@Override
	public void onPageSelected(int position) {
		manager.setCurrentPage(position);
	}
}
