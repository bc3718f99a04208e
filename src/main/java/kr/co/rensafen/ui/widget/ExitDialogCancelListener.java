/*
 * Cancel handler for the exit-room dialog; it dismisses the dialog and leaves the room and the
 * list untouched.
 */
package kr.co.rensafen.ui.widget;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class ExitDialogCancelListener implements View.OnClickListener {
	final ChatFragmentFactory fragment;
	private final MessageDialog dialog;

	ExitDialogCancelListener(ChatFragmentFactory fragment, MessageDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
