/*
 * Cancels the download job registered under the activity's thread receive id, if one exists, and
 * then dismisses the dialog.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.social.ui.dialog.TictocDialog;

class SearchPostCancelListener implements View.OnClickListener {

	final SocialSearchPostActivity activity;
	private final TictocDialog dialog;

	SearchPostCancelListener(SocialSearchPostActivity activity,
			TictocDialog dlg ) {
		this.activity = activity;
		dialog=dlg;
	}

	@Override
	public void onClick(View v) {
		// Looking the job up first keeps cancel from running when no job is registered.
		if(ThreadDownloadManager.getDownloadJob(activity.threadRecvId) != null) {
			ThreadDownloadManager.getDownloadJob(activity.threadRecvId).cancel();
		}
		dialog.dismiss();
	}

}
