/*
 * Removes the activity's hideView from the window's root view and then sets the field to null. It
 * reaches the activity through the animation listener's owning click listener.
 */
package kr.co.rensafen.ui.filebox;

import android.view.ViewGroup;

class RemoveViewRunnable implements Runnable {
    final AnimationEndListener animationListener;

    RemoveViewRunnable(AnimationEndListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void run() {
        ViewGroup layout = (ViewGroup) animationListener.owner.activity.getWindow()
                .getDecorView().getRootView();
        layout.removeView(animationListener.owner.activity.hideView);
        animationListener.owner.activity.hideView = null;
    }
}
