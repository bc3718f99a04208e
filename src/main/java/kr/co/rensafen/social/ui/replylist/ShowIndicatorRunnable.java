/*
 * Runnable that makes the progress view visible and then runs the fade-in on it, skipping both
 * when the activity is finishing; unlike the hide runnable it catches no exceptions.
 */
package kr.co.rensafen.social.ui.replylist;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kr.co.rensafen.R;

/**
 * Shows the loading indicator with a fade-in.
 */
class ShowIndicatorRunnable implements Runnable {
	final SocialReplyListActivity activity;

	ShowIndicatorRunnable(final SocialReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.progressView.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(activity,
					R.anim.abc_fade_in);
			activity.progressView.startAnimation(anim);
		}
	}
}
