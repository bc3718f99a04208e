package kr.co.rensafen.social.ui.replylist;

import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener {

	final SocialReplyListActivity activity;

	CancelFinishListener(SocialReplyListActivity socialReplyListActivity) {
		activity = socialReplyListActivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the dialog finishes the whole activity.
		activity.finish();
	}
}
