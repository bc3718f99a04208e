/*
 * Marks the manager's progress view INVISIBLE and starts a fade-out on it. INVISIBLE rather than
 * GONE keeps its layout space, so the views around it do not shift.
 */
package kr.co.rensafen.social.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kr.co.rensafen.R;

class SocialInviteUrlFadeOutTask implements Runnable {

	final SocialInviteUrlManager manager;

	SocialInviteUrlFadeOutTask(SocialInviteUrlManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		Animation anim = AnimationUtils.loadAnimation(manager, R.anim.abc_fade_out);
		manager.progressView.setVisibility(View.INVISIBLE);
		manager.progressView.startAnimation(anim);
	}
}
