/*
 * Each tab view's tag must hold an Integer page index, which becomes the pager's current item.
 */
package kr.co.rensafen.hug.ui;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	
	final ViewPagerIndicator indicator;

	TabClickListener(ViewPagerIndicator i) {
		indicator = i;
	}
	
	@Override
	public void onClick(View v) {
		// A missing tag throws NullPointerException and a non-Integer tag throws
		// ClassCastException.
		int id = ((Integer)v.getTag()).intValue();
		indicator.viewPager.setCurrentItem(id);
	}
}
