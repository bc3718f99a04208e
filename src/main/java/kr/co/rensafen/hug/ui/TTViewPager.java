/*
 * ViewPager that never intercepts move events, so a drag that starts on a child stays with that
 * child instead of being taken over by the pager. All other events go through normal ViewPager
 * interception.
 */
package kr.co.rensafen.hug.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TTViewPager extends ViewPager {
	public TTViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent v){
		if (v.getAction() == MotionEvent.ACTION_MOVE) {
			return false;
		}
		
		return super.onInterceptTouchEvent(v);
	}
}
