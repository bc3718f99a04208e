package kr.co.rensafen.social.ui;

/**
 * Shows the wait dialog (300) unless the screen is closing.
 */
class ShowStaffDialogTask implements Runnable {
	final SocialManageStaffActivity activity;

	ShowStaffDialogTask(SocialManageStaffActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.showDialog(300);
		}
	}
}
