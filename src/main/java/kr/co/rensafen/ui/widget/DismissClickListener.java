/*
 * Click listener that dismisses the MessageDialog given at construction, whichever view was
 * clicked.
 */
package kr.co.rensafen.ui.widget;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

/** Closes the given dialog. */
class DismissClickListener implements View.OnClickListener {
	final ClubFragmentFactory owner;
	
	private final MessageDialog dialog;
	
	DismissClickListener(ClubFragmentFactory owner, MessageDialog d) {
		this.owner = owner;
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
}
