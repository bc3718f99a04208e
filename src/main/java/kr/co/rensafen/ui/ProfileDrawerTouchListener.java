/*
 * Touch listener that feeds every event to the activity's tab gesture detector. When the finger
 * lifts, it applies the current mode and clears dataLoaded, unless the animating flag is set. The
 * flag is then reset so it lasts for one gesture only.
 */
package kr.co.rensafen.ui;

import android.view.MotionEvent;
import android.view.View;

class ProfileDrawerTouchListener implements View.OnTouchListener {

    final ProfileActivity activity;

    ProfileDrawerTouchListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The detector sees the event first, so any flag its listener sets is visible to the
        // ACTION_UP check below.
        this.activity.tabGestureDetector.onTouchEvent(motionEvent);
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_UP: {
                // With no animation flagged, lifting the finger applies the mode held in
                // albumPosition and allows the next scroll to switch modes again.
                if (!this.activity.animating) {
                    this.activity.applyCurrentMode();
                    this.activity.dataLoaded = false;
                }
                // The flag is reset on every lift, whichever branch ran.
                this.activity.animating = false;
                break;
            }
        }
        // The event is never consumed, so the view still handles it.
        return false;
    }

}
