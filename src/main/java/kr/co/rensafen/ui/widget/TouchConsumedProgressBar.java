/*
 * While visible, this FrameLayout consumes every touch without dispatching it to its children, so
 * nothing receives the touch; when hidden, touches are dispatched normally.
 */
package kr.co.rensafen.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchConsumedProgressBar extends FrameLayout {

	public TouchConsumedProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getVisibility() == VISIBLE) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
}
