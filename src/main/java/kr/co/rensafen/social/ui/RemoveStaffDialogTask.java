/*
 * Runnable that removes dialog 300 from the staff screen, so the next showDialog rebuilds it.
 */
package kr.co.rensafen.social.ui;

/**
 * Removes the wait dialog (300).
 */
class RemoveStaffDialogTask implements Runnable {
	final SocialManageStaffActivity activity;

	RemoveStaffDialogTask(SocialManageStaffActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.removeDialog(300);
	}
}
