/*
 * Makes the manager's progress view visible and fades it in, loading the animation with the
 * manager as context.
 */
package kr.co.rensafen.social.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kr.co.rensafen.R;

class SocialInviteUrlFadeInTask implements Runnable {

	final SocialInviteUrlManager manager;

	SocialInviteUrlFadeInTask(SocialInviteUrlManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		Animation anim = AnimationUtils.loadAnimation(manager, R.anim.abc_fade_in);
		// Visibility is set before the animation starts, so the fade plays on a view that is
		// shown.
		manager.progressView.setVisibility(View.VISIBLE);
		manager.progressView.startAnimation(anim);
	}
}
