/*
 * Click handler that only dismisses the TictocDialog it was built with. It leaves all activity
 * state unchanged, so cancelling has no other effect.
 */
package kr.co.rensafen.social.ui.replylist;

import android.view.View;

import kr.co.rensafen.social.ui.dialog.TictocDialog;

class CancelDialogListener implements View.OnClickListener {

	private final TictocDialog dialog;
	final SocialReplyListActivity activity;

	CancelDialogListener(SocialReplyListActivity activity,
			TictocDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
