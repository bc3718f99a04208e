/*
 * Runnable that makes the invitation screen's progress layer visible;
 * SocialInvitationShowProgressTask hides it again.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

class SocialInvitationShowViewTask implements Runnable {

	final SocialInvitationActivity activity;

	SocialInvitationShowViewTask(SocialInvitationActivity component) {
		super();
		activity = component;
	}

	public void run() {
		activity.progressLayer.setVisibility(View.VISIBLE);
	}
}
