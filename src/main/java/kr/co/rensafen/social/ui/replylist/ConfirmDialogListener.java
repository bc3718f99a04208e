/*
 * On confirm, cancels the thread download job registered under the activity's threadRecvId, if
 * there is one, and then dismisses the dialog.
 */
package kr.co.rensafen.social.ui.replylist;

import android.view.View;

import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.social.ui.dialog.TictocDialog;

class ConfirmDialogListener implements View.OnClickListener {

	private final TictocDialog dialog;
	final SocialReplyListActivity activity;

	ConfirmDialogListener(SocialReplyListActivity activity,
			TictocDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The null check skips the cancel when no job exists for that id. The job is looked up a
		// second time on the next line instead of being kept in a variable.
		if (ThreadDownloadManager.getDownloadJob(activity.threadRecvId) != null) {
			ThreadDownloadManager.getDownloadJob(activity.threadRecvId).cancel();
		}
		dialog.dismiss();
	}
}
