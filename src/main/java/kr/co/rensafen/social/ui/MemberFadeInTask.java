package kr.co.rensafen.social.ui;

import android.view.View;

/**
 * Shows the loading layer over the member list.
 */
class MemberFadeInTask implements Runnable {
	final SocialMemberActivity activity;

	MemberFadeInTask(SocialMemberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.progressLayer != null) {
			activity.progressLayer.setVisibility(View.VISIBLE);
		}
	}
}
