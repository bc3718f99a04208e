/*
 * Runnable that shows upload dialog 101 unless the activity is finishing. RemoveUploadDialogTask
 * removes the same dialog.
 */
package kr.co.rensafen.social.ui;

class ShowUploadDialogTask implements Runnable {
	final SocialRoomInfoImageChangeActivity activity;

	ShowUploadDialogTask(SocialRoomInfoImageChangeActivity activity) {
		this.activity = activity;
	}

    @Override
    public void run() {
        if (!this.activity.isFinishing()) {
            this.activity.showDialog(101);
        }
    }
}
