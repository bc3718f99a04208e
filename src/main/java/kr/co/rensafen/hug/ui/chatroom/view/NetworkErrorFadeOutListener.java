/*
 * Ends the fade-out of the chat room's network error bar by detaching the animation and hiding the
 * bar. The start and repeat callbacks do nothing.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the network error bar once its fade-out has ended.
 */
class NetworkErrorFadeOutListener implements Animation.AnimationListener {

    final ChatRoomHugActivity activity;

    NetworkErrorFadeOutListener(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The bar exists only after its stub was inflated.
        if (activity.networkErrorView != null) {
            // The finished fade is detached before the bar is hidden.
            activity.networkErrorView.clearAnimation();
            activity.networkErrorView.setVisibility(View.GONE);
        }
    }
}
