/*
 * Shows the settings activity's progress indicator when run; it has no other effect.
 */
package kr.co.rensafen.social.ui;

class SettingRefreshRunnable implements Runnable {

	final SocialSettingActivity activity;

	SettingRefreshRunnable(SocialSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showProgress();
	}

}
