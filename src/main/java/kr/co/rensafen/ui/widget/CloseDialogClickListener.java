/*
 * Click listener that dismisses the MessageDialog passed to its constructor, whichever view was
 * clicked.
 */
package kr.co.rensafen.ui.widget;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

/** Closes the given dialog. */
class CloseDialogClickListener implements View.OnClickListener {
	final ClubFragmentFactory owner;
	
	private final MessageDialog dialog;
	
	CloseDialogClickListener(ClubFragmentFactory owner, MessageDialog d) {
		this.owner = owner;
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
}
