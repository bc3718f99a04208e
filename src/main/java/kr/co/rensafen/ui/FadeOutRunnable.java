/*
 * Runnable that plays a fade-out on SocialMain's progress view and sets the view GONE. It does
 * nothing when the activity is finishing or the view is null.
 */
package kr.co.rensafen.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kr.co.rensafen.R;

class FadeOutRunnable implements Runnable {
    final SocialMain owner;

    FadeOutRunnable(SocialMain owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.isFinishing() && owner.progressView != null) {
            // The animation is started before the view is set GONE, the reverse of the fade-in
            // order.
            Animation fadeOut = AnimationUtils.loadAnimation(owner, R.anim.abc_fade_out);
            owner.progressView.startAnimation(fadeOut);
            owner.progressView.setVisibility(View.GONE);
        }
    }
}
