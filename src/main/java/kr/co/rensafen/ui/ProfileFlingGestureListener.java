/*
 * Gesture listener that switches the profile screen between MODE_PROFILE and MODE_ALBUM. A fast
 * vertical fling chooses and applies the mode at once, and sets animating, which
 * ProfileDrawerTouchListener checks when the finger lifts. Scrolling records a new mode once the
 * scroll view passes a threshold. dataLoaded then blocks any further switch until a fling or a
 * lift clears it.
 */
package kr.co.rensafen.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ProfileFlingGestureListener implements GestureDetector.OnGestureListener {

    final ProfileActivity activity;

    ProfileFlingGestureListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Flings faster than 1000 px/s choose the direction: upward (negative velocity) sets
     * MODE_ALBUM and downward sets MODE_PROFILE. Slower flings leave the direction unchanged.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Cleared first so that a slow fling leaves animating false.
        this.activity.animating = false;
        if (velocityY < -1000) {
            this.activity.albumPosition = ProfileActivity.MODE_ALBUM;
            this.activity.animating = true;
        } else if (velocityY > 1000) {
            this.activity.albumPosition = ProfileActivity.MODE_PROFILE;
            this.activity.animating = true;
        }
        // Applying the mode and clearing dataLoaded lets the next scroll gesture switch modes
        // again.
        if (this.activity.animating) {
            this.activity.applyCurrentMode();
            this.activity.dataLoaded = false;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // DO NOTHING
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The mode has already changed in this gesture, so nothing more happens until dataLoaded
        // is cleared.
        if (this.activity.dataLoaded) {
            return false;
        }
        if (this.activity.albumPosition == ProfileActivity.MODE_PROFILE) {
            // Example: in profile mode, a scroll offset of 150 px is more than 100, so the mode
            // switches to album.
            if (this.activity.scrollView.getScrollY() > 100) {
                this.activity.albumPosition = ProfileActivity.MODE_ALBUM;
                this.activity.dataLoaded = true;
            }
        } else if (this.activity.albumPosition == ProfileActivity.MODE_ALBUM) {
            // selectionMode is image height minus small-name height, set by ProfileLayoutUpdater.
            // For example, with a value of 735, scrolling back above 635 returns to profile mode.
            if (this.activity.scrollView.getScrollY() < (this.activity.selectionMode - 100)) {
                this.activity.albumPosition = ProfileActivity.MODE_PROFILE;
                this.activity.dataLoaded = true;
            }
        }
        // The scroll is never consumed.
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
