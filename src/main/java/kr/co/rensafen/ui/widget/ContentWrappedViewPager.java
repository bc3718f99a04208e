package kr.co.rensafen.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

import kr.co.rensafen.social.ui.adapter.CalendarPagerAdapter;
import kr.co.rensafen.social.ui.widget.CalendarFragment;

/**
 * A pager whose height wraps the page for the current calendar month instead of filling its
 * parent.
 */
public class ContentWrappedViewPager extends ViewPager {

	public ContentWrappedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// re construct pager adapter
		if (((CalendarPagerAdapter) getAdapter()) != null) {
			((CalendarPagerAdapter) getAdapter()).notifyDataSetChanged();
		}

		// Each page, the month's grid itself, must carry a Calendar tag. If no page matches the current
		// item's year and month, or the pager has no adapter yet (pages the system restored), the
		// height stays 0.
		int height = 0;
		for (int i = 0; getAdapter() != null && i < getChildCount(); i++) {
			CalendarFragment fragment = (CalendarFragment) (((CalendarPagerAdapter) getAdapter())).getItem(this.getCurrentItem());

			if (fragment != null) {

				Calendar calendar = fragment.getCalendar();
				View child = getChildAt(i);
				Calendar calendarOfPager = (Calendar) child.getTag();

				if (calendar.get(Calendar.YEAR) == calendarOfPager.get(Calendar.YEAR) &&
					calendar.get(Calendar.MONTH) == calendarOfPager.get(Calendar.MONTH)) {
					// An unspecified height lets the page report its natural height, which the
					// pager then uses as an exact height.
					child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					height = child.getMeasuredHeight();
					break;
				}
			}
		}

		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
