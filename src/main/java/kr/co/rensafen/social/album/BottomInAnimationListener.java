package kr.co.rensafen.social.album;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the slide-out of the viewer's bottom bar by taking it off the screen.
 */
class BottomInAnimationListener implements Animation.AnimationListener {
    final GalleryActivity activity;

    BottomInAnimationListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
