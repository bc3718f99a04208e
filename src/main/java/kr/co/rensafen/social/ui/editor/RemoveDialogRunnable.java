/*
 * Removes the activity's managed dialog by id, and any exception from the removal is swallowed.
 */
package kr.co.rensafen.social.ui.editor;

class RemoveDialogRunnable implements Runnable {
	final SocialPostActivity activity;
	private final int dialogId;
	
	RemoveDialogRunnable(SocialPostActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public void run() {
		try {
			activity.removeDialog(this.dialogId);
		} catch(Exception e) {
		}
	}
}
