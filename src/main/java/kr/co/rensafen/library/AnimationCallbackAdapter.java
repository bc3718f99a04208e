/*
 * Forwards an Animation's start, repeat and end events to a ResultCallback as codes 0, 1 and 2,
 * passing the animation as the second argument. The callback is called without a null check.
 */
package kr.co.rensafen.library;

import android.view.animation.Animation;

import kr.co.rensafen.social.controller.ResultCallback;

class AnimationCallbackAdapter implements Animation.AnimationListener {

    private final ResultCallback callback;

    AnimationCallbackAdapter(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        callback.onResult(0, animation, null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        callback.onResult(1, animation, null);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        callback.onResult(2, animation, null);
    }
}
