/*
 * Animation listener that, when one animation ends, sets a new image resource on the view and
 * starts a second stored animation on it.
 */
package kr.co.rensafen.ui;

import android.view.animation.Animation;
import android.widget.ImageView;

class ImageFadeAnimationListener implements Animation.AnimationListener {
    /**
     * Held apart from the callback's animation parameter, which is the one that just ended.
     */
    private final Animation animation;
    private final int imageResId;
    private final ImageView imageView;
    final InstallActivity activity;

    ImageFadeAnimationListener(InstallActivity activity, ImageView imageView, int imageResId, Animation animation) {
        this.activity = activity;
        this.imageView = imageView;
        this.imageResId = imageResId;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The image is swapped before the stored animation starts, so that animation runs on the
        // new image.
        this.imageView.setImageResource(this.imageResId);
        this.imageView.startAnimation(this.animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
