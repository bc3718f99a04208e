/*
 * Negative button of the invite-URL delete confirmation; it only dismisses the dialog, so neither
 * the list nor the server changes.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.social.ui.dialog.TictocDialog;

class SocialInviteUrlCancelListener implements View.OnClickListener {

	final SocialInviteUrlItemListener parent;

	private final TictocDialog dialog;
	
	SocialInviteUrlCancelListener(SocialInviteUrlItemListener parent,
			TictocDialog dialog) {
		super();
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
