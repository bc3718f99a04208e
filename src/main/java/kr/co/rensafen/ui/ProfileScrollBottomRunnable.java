/*
 * Runnable that scrolls the profile scroll view to its bottom if the view is bound.
 */
package kr.co.rensafen.ui;

import android.view.View;

class ProfileScrollBottomRunnable implements Runnable {

    final ProfileActivity activity;

    ProfileScrollBottomRunnable(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.scrollView != null) {
            // FOCUS_DOWN jumps to the end of the content.
            activity.scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
}
