/*
 * Touch listener for the album grid that lets the grid keep vertical gestures while it is shown in
 * album mode.
 */
package kr.co.rensafen.ui;

import android.view.MotionEvent;
import android.view.View;

class ProfileListTouchListener implements View.OnTouchListener {

    final ProfileActivity activity;

    ProfileListTouchListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The grid gesture detector sees every event first, so it can clear gridShown before the
        // flag is read below.
        this.activity.gridGestureDetector.onTouchEvent(event);
        // The scroll view may intercept unless the mode is album and gridShown is set; in that
        // case the grid keeps the gesture. The event itself is never consumed.
        this.activity.scrollView.requestDisallowInterceptTouchEvent((this.activity.albumPosition == ProfileActivity.MODE_ALBUM) && this.activity.gridShown);
        return false;
    }
}
