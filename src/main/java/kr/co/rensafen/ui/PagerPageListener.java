/*
 * Page listener for ImageEditActivity's pager. Each selection posts a DelayedPageUpdater for that
 * position after 500 ms, on a Handler tied to the calling thread's looper. Scroll events are
 * ignored.
 */
package kr.co.rensafen.ui;

import android.os.Handler;
import android.support.v4.view.ViewPager;

class PagerPageListener implements ViewPager.OnPageChangeListener
{
	final ImageEditActivity owner;

	PagerPageListener(ImageEditActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void onPageSelected(int position)
	{
		new Handler().postDelayed(new DelayedPageUpdater(this, position), 500);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	@Override
	public void onPageScrollStateChanged(int value)
	{
	}
}
