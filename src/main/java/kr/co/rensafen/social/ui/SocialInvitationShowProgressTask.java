/*
 * Runnable that hides the invitation screen's progress layer with GONE, so the layer also stops
 * taking layout space.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

class SocialInvitationShowProgressTask implements Runnable {

	final SocialInvitationActivity activity;

	SocialInvitationShowProgressTask(SocialInvitationActivity component) {
		super();
		activity = component;
	}

	public void run() {
		// Removes the progress layer that SocialInvitationShowViewTask showed.
		activity.progressLayer.setVisibility(View.GONE);
	}
}
