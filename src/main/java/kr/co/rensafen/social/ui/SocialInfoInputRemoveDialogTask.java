/*
 * Removes the screen's dialog 100 when run, and swallows any exception the removal throws.
 */
package kr.co.rensafen.social.ui;

class SocialInfoInputRemoveDialogTask implements Runnable {

	final SocialInfoInputActivity activity;

	SocialInfoInputRemoveDialogTask(SocialInfoInputActivity component) {
		super();
		activity = component;
	}

	public void run() {
		try {
			activity.removeDialog(100);
		} catch (Exception e) {
		}
	}
}
