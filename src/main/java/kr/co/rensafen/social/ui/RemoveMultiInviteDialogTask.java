/*
 * Runnable that removes dialog 300 from the multi-invite screen, so the next showDialog(300)
 * builds it anew.
 */
package kr.co.rensafen.social.ui;

/**
 * Takes the wait dialog (300) away.
 */
class RemoveMultiInviteDialogTask implements Runnable {
	final SocialMultiInviteActivity activity;

	RemoveMultiInviteDialogTask(SocialMultiInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.removeDialog(300);
	}
}
