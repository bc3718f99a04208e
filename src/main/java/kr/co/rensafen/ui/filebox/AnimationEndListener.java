package kr.co.rensafen.ui.filebox;

import android.view.animation.Animation;

/**
 * Ends the fade-out of the file box guide: once the animation is over the guide is taken off the
 * window through RemoveViewRunnable, posted so that it runs after the animation callback.
 */
class AnimationEndListener implements Animation.AnimationListener {
    final HideAnimationClickListener owner;

    AnimationEndListener(HideAnimationClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.activity.handler.post(new RemoveViewRunnable(this));
    }
}
