/*
 * Refreshes the host menu, unless the settings activity is already finishing when this runs.
 */
package kr.co.rensafen.social.ui;

class SettingReloadRunnable implements Runnable {

	final SocialSettingActivity activity;

	SettingReloadRunnable(SocialSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if(!activity.isFinishing()) activity.updateHostMenu();
	}
}
