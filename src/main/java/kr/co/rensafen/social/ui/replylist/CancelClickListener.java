/*
 * Click handler for a dialog button that only dismisses the given MessageDialog; the stored
 * activity is not used by onClick.
 */
package kr.co.rensafen.social.ui.replylist;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class CancelClickListener implements View.OnClickListener {
	private final MessageDialog dialog;
	
	final SocialReplyListActivity activity;
	
	CancelClickListener(SocialReplyListActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
