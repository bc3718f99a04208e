package kr.co.rensafen.ui;

import android.view.animation.Animation;

/**
 * Ends the first fade-in of the profile screen; from then on startAnimationIfEnabled animates the
 * later view changes.
 */
class ProfileFadeInListener implements Animation.AnimationListener {

    final ProfileLayoutUpdater parent;

    ProfileFadeInListener(ProfileLayoutUpdater parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        parent.activity.animationsEnabled = true;
    }
}
