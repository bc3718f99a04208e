package kr.co.rensafen.social.ui;

/**
 * Shows the wait dialog (300) unless the screen is closing.
 */
class ShowMultiInviteDialogTask implements Runnable {
	final SocialMultiInviteActivity activity;

	ShowMultiInviteDialogTask(SocialMultiInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.showDialog(300);
		}
	}
}
