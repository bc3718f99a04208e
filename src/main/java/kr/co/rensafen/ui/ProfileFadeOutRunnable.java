/*
 * Fades the profile image out over 200 ms using the fadeout animation resource, and passes the
 * animation events to ProfileFadeOutListener.
 */
package kr.co.rensafen.ui;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kr.co.rensafen.R;

class ProfileFadeOutRunnable implements Runnable {

    final ProfileActivity activity;

    ProfileFadeOutRunnable(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Does nothing if the image view is not bound yet.
        if (this.activity.profileImage != null) {
            Animation fadeout = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fadeout);
            // Setting the duration after loading overrides whatever duration the resource
            // declares.
            fadeout.setDuration(200);
            fadeout.setAnimationListener(new ProfileFadeOutListener(this));
            this.activity.profileImage.startAnimation(fadeout);
        }
    }
}
