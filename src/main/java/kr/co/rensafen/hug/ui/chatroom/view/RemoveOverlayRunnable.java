/*
 * Removes the coaching guide view from the window's root view. It reaches the activity through the
 * fade-out listener and that listener's touch listener.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.ViewGroup;

class RemoveOverlayRunnable implements Runnable {
    final FadeOutAnimationListener listener;

    RemoveOverlayRunnable(FadeOutAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ((ViewGroup) listener.touchListener.activity.getWindow().getDecorView().getRootView()).removeView(listener.touchListener.activity.coachingGuideView);
    }
}
