/*
 * Refreshable list view whose touch dispatch catches IndexOutOfBounds and IllegalState exceptions
 * from the parent class, logs each one and reports the event as not handled.
 */
package kr.co.rensafen.social.ui.replylist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.social.library.RefreshableListView;

/**
 * List view that catches IndexOutOfBounds and IllegalState exceptions thrown on touch events. 
 */
public class DullIndexOutExceptListView extends RefreshableListView {

	public DullIndexOutExceptListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Stays false when super throws, so the caller sees the event as not consumed instead of
		// receiving the exception.
		boolean result = false;

		try {
			result = super.dispatchTouchEvent(ev);

		} catch (IndexOutOfBoundsException e) {
			DebugLog.error("DullIndexOutExceptListView", "IndexOutOfBoundsException occured");

		} catch (IllegalStateException e) {
			DebugLog.error("DullIndexOutExceptListView", "IllegalStateException occured");
		}

		return result;
	}

}
