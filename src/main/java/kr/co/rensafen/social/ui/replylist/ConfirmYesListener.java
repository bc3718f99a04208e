/*
 * Dismisses the dialog and then calls sendReply(true). Apart from that flag it matches
 * ConfirmNoListener, so the dialog closes before the send starts.
 */
package kr.co.rensafen.social.ui.replylist;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class ConfirmYesListener implements View.OnClickListener {

	private final MessageDialog dialog;
	final SocialReplyListActivity activity;

	ConfirmYesListener(SocialReplyListActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		
		activity.sendReply(true);
	}
}
