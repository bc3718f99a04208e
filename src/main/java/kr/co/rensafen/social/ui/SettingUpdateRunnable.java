/*
 * Hides the settings activity's progress indicator when run; it has no other effect.
 */
package kr.co.rensafen.social.ui;

class SettingUpdateRunnable implements Runnable {

	final SocialSettingActivity activity;

	SettingUpdateRunnable(SocialSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.hideProgress();
	}

}
