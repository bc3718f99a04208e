/*
 * Runnable that scrolls the profile scroll view to its top if the view is bound.
 */
package kr.co.rensafen.ui;

import android.view.View;

class ProfileScrollTopRunnable implements Runnable {

    final ProfileActivity activity;

    ProfileScrollTopRunnable(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.scrollView != null) {
            // FOCUS_UP jumps to the start of the content.
            activity.scrollView.fullScroll(View.FOCUS_UP);
        }
    }
}
