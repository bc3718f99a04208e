/*
 * Shows the screen's dialog 100 when run; SocialInfoInputRemoveDialogTask removes the same id.
 */
package kr.co.rensafen.social.ui;

class SocialInfoInputShowDialogTask implements Runnable {

	final SocialInfoInputActivity activity;

	SocialInfoInputShowDialogTask(SocialInfoInputActivity component) {
		super();
		activity = component;
	}

	public void run() {
		activity.showDialog(100);
	}
}
