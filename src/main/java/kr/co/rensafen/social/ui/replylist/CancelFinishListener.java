/*
 * Finishes the reply list activity whenever the dialog it listens to is cancelled, so cancelling
 * that dialog also leaves the screen.
 */
package kr.co.rensafen.social.ui.replylist;

import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener {

	final SocialReplyListActivity activity;

	CancelFinishListener(SocialReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
