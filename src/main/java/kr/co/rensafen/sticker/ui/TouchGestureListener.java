/*
 * Joins in one interface the callbacks of GestureDetector.SimpleOnGestureListener and
 * ScaleGestureDetector.OnScaleGestureListener, so one object can take taps, scrolls and flings as
 * well as pinch scaling. The boolean returns follow those framework methods, where true means the
 * event was handled.
 */
package kr.co.rensafen.sticker.ui;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public interface TouchGestureListener {

	/** GestureDetector.SimpleOnGestureListener **/

	boolean onSingleTapUp(MotionEvent e);

	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY);

	void onShowPress(MotionEvent e);

	boolean onDoubleTap(MotionEvent e);

	void onLongPress(MotionEvent e);

	boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY);

	boolean onDown(MotionEvent e);

	/** ScaleGestureDetector.OnScaleGestureListener **/

	boolean onScale(ScaleGestureDetector detector);

	boolean onScaleBegin(ScaleGestureDetector detector);

	void onScaleEnd(ScaleGestureDetector detector);
}
