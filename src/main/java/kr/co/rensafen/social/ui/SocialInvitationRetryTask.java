/*
 * Shows the joined room's invitation info, unless the screen is already finishing by the time the
 * task runs.
 */
package kr.co.rensafen.social.ui;

class SocialInvitationRetryTask implements Runnable {

	final SocialInvitationLoadCallback parent;

	SocialInvitationRetryTask(
			SocialInvitationLoadCallback component) {
		super();
		parent = component;
	}

	public void run() {
		if (!parent.activity.isFinishing()) {
			parent.activity.showInvitationInfo();
		}
	}

}
