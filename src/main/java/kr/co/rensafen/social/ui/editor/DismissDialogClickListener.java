/*
 * Click listener that closes the MessageDialog given to its constructor; the same dismiss happens
 * whichever view fired the click.
 */
package kr.co.rensafen.social.ui.editor;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

/**
 * Dismisses the dialog when clicked.
 */
class DismissDialogClickListener implements View.OnClickListener {

	private final MessageDialog dialog;
	final SocialPostActivity activity;

	DismissDialogClickListener(final SocialPostActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
