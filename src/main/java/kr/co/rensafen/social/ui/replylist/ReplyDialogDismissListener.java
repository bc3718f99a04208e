/*
 * Click listener whose only action is to dismiss its MessageDialog, whatever view was clicked.
 */
package kr.co.rensafen.social.ui.replylist;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

/**
 * Dismisses the dialog when clicked.
 */
class ReplyDialogDismissListener implements View.OnClickListener {
	final SocialReplyListActivity activity;
	private final MessageDialog dialog;

	ReplyDialogDismissListener(final SocialReplyListActivity activity,
			MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
