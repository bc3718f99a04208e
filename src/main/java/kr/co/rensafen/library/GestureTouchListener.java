/*
 * Routes every touch on the attached view to the list view's gestureDetector, whose return value
 * decides whether the event is consumed.
 */
package kr.co.rensafen.library;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
	final HorizontalListView listView;

	GestureTouchListener(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return listView.gestureDetector.onTouchEvent(event);
	}
}
