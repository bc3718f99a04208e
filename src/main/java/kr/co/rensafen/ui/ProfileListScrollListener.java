/*
 * Gesture listener for the album grid. It clears gridShown when the user drags downward while the
 * grid is already at its top. ProfileListTouchListener then lets the scroll view intercept touches
 * again.
 */
package kr.co.rensafen.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ProfileListScrollListener implements GestureDetector.OnGestureListener {

    final ProfileActivity activity;

    ProfileListScrollListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // DO NOTHING
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A negative distanceY means the content is pulled down. The grid is at its top when item
        // 0 is the first visible item and its top edge is at 0 or below. The child is checked for
        // null before its top is read.
        if (distanceY < 0 && this.activity.gridView != null && this.activity.gridView.getCount() > 0 && this.activity.gridView.getFirstVisiblePosition() == 0 && this.activity.gridView.getChildAt(0) != null && this.activity.gridView.getChildAt(0).getTop() >= 0) {
            this.activity.gridShown = false;
        }
        // No gesture is consumed.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // DO NOTHING
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
