package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.animation.Animation;

/**
 * When the coaching guide has faded out, removes it from the window; posted so that the removal
 * does not happen inside the animation callback.
 */
class FadeOutAnimationListener implements Animation.AnimationListener {

    final FadeOutTouchListener touchListener;

    FadeOutAnimationListener(FadeOutTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        touchListener.activity.coachingGuideView.post(new RemoveOverlayRunnable(this));
    }
}
