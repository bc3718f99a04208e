/*
 * Runnable that starts a fade-out on the progress view and sets it GONE in the same step, skipping
 * both when the activity is finishing.
 */
package kr.co.rensafen.social.ui.replylist;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kr.co.rensafen.R;

/**
 * Hides the loading indicator with a fade-out.
 */
class HideIndicatorRunnable implements Runnable {
	final SocialReplyListActivity activity;

	HideIndicatorRunnable(final SocialReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Any exception thrown here, including a NullPointerException from a missing progressView,
		// is caught and ignored.
		try {
			if (!activity.isFinishing()) {
				Animation anim = AnimationUtils.loadAnimation(activity,
						R.anim.abc_fade_out);
				activity.progressView.startAnimation(anim);
				activity.progressView.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
	}
}
