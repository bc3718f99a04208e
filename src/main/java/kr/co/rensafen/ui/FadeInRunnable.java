/*
 * Runnable that makes SocialMain's progress view visible and plays a fade-in on it. It does
 * nothing when the activity is finishing or the view is null.
 */
package kr.co.rensafen.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kr.co.rensafen.R;

class FadeInRunnable implements Runnable {
    final SocialMain owner;

    FadeInRunnable(SocialMain owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.isFinishing() && owner.progressView != null) {
            // Visibility is set before the animation starts, so the fade runs on a visible view.
            owner.progressView.setVisibility(View.VISIBLE);
            Animation fadeIn = AnimationUtils.loadAnimation(owner, R.anim.abc_fade_in);
            owner.progressView.startAnimation(fadeIn);
        }
    }
}
