/*
 * Cancel listener for the upload dialog. Cancelling first drops the pending upload, then closes
 * the screen.
 */
package kr.co.rensafen.social.ui;

import android.content.DialogInterface;

class UploadCancelListener implements DialogInterface.OnCancelListener {
	final SocialRoomInfoImageChangeActivity activity;

	UploadCancelListener(SocialRoomInfoImageChangeActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.cancelPendingUpload();
        this.activity.finish();
    }
}
