/*
 * Click handler that only closes the given MessageDialog and changes no contact state.
 */
package kr.co.rensafen.ui.popup;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class DialogDismissClickListener implements View.OnClickListener {
	final ProfilePopupDialog dialog;
	private final MessageDialog dialogBox;

	DialogDismissClickListener(ProfilePopupDialog dialog, MessageDialog dialogBox) {
		this.dialog = dialog;
		this.dialogBox = dialogBox;
	}

	@Override
	public void onClick(View arg0) {
		dialogBox.dismiss();
	}
}
