package kr.co.rensafen.social.album;

import android.view.View;
import android.view.animation.Animation;

class ShowOnAnimationStartListener implements Animation.AnimationListener {

    final GalleryActivity activity;

    ShowOnAnimationStartListener(GalleryActivity activity) {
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
        // The bottom bar is made visible when its show animation starts, so the animation is drawn
        // from its first frame.
        activity.bottomLayout.setVisibility(View.VISIBLE);
    }

}
