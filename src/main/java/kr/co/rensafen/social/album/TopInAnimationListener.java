/*
 * Animation listener that makes the gallery activity's title layer visible when the animation
 * begins, so the layer is on screen while it moves; end and repeat are ignored.
 */
package kr.co.rensafen.social.album;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the viewer's title layer as it starts sliding in.
 */
class TopInAnimationListener implements Animation.AnimationListener {
    final GalleryActivity activity;

    TopInAnimationListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.titleLayer.setVisibility(View.VISIBLE);
    }
}
