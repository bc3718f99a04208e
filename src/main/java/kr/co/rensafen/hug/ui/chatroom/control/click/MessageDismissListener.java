/*
 * Dismiss-only button handler for a dialog raised by MessageClickHandler.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class MessageDismissListener implements View.OnClickListener {
    private final MessageDialog dialog;

    final MessageClickHandler owner;

    MessageDismissListener(MessageClickHandler owner,
			MessageDialog dialog) {
		super();
    	this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
