/*
 * Runnable that removes the activity's managed dialog 101, the one ShowUploadDialogTask shows. Any
 * exception is swallowed.
 */
package kr.co.rensafen.social.ui;

class RemoveUploadDialogTask implements Runnable {
	final SocialRoomInfoImageChangeActivity activity;

	RemoveUploadDialogTask(SocialRoomInfoImageChangeActivity activity) {
		this.activity = activity;
	}

    @Override
    public void run() {
        try {
            this.activity.removeDialog(101);
        } catch (Exception e) {
        }
    }
}
