/*
 * Click handler that only dismisses the MessageDialog it was built with. The activity reference is
 * stored but the click does not use it.
 */
package kr.co.rensafen.social.ui.replylist;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class CloseDialogListener implements View.OnClickListener {

	private final MessageDialog dialog;
	final SocialReplyListActivity activity;

	CloseDialogListener(SocialReplyListActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
