package kr.co.rensafen.social.ui;

import android.view.View;

class SocialInvitationShowProgressTask implements Runnable {

	final SocialInvitationActivity activity;

	SocialInvitationShowProgressTask(SocialInvitationActivity component) {
		super();
		activity = component;
	}

	public void run() {
		// Same effect as SocialInvitationShowViewTask: the progress layer becomes visible.
		activity.progressLayer.setVisibility(View.VISIBLE);
	}
}
