/*
 * Dismisses the dialog first and then sends the pending reply with false. It is the counterpart of
 * ConfirmYesListener, which passes true, so both choices still send the reply.
 */
package kr.co.rensafen.social.ui.replylist;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class ConfirmNoListener implements View.OnClickListener {

	private final MessageDialog dialog;
	final SocialReplyListActivity activity;

	ConfirmNoListener(SocialReplyListActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		
		activity.sendReply(false);
	}
}
