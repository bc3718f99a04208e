/*
 * A ViewPager whose paging by touch can be switched off for good with lockSwipe, after which it
 * neither intercepts nor handles touches.
 */
package kr.co.rensafen.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ViewPagerSwipeLock extends ViewPager {

	private boolean swipeEnabled = true;
	
	public ViewPagerSwipeLock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Exceptions from ViewPager touch handling are logged and the touch is reported as not
		// handled.
		try{
			if (swipeEnabled) {
				return super.onTouchEvent(event);
			}
		}catch(Exception e){
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			Log.e("INFO", sw.toString());
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
	    if (swipeEnabled) {
	        return super.onInterceptTouchEvent(event);
	    }
	    
	    return false;
	}
	
	/**
	 * One-way: no method in this class turns swiping back on.
	 */
	public void lockSwipe() {
	    swipeEnabled = false;
	}
}
