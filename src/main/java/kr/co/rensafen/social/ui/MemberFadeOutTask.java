package kr.co.rensafen.social.ui;

import android.view.View;

/**
 * Hides the loading layer once a list has arrived.
 */
class MemberFadeOutTask implements Runnable {
	final SocialMemberActivity activity;

	MemberFadeOutTask(SocialMemberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.progressLayer != null) {
			activity.progressLayer.setVisibility(View.GONE);
		}
	}
}
