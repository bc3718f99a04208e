/*
 * Negative-button handler for the brand room help dialog in ChatInputClickHandler; it only
 * dismisses the dialog.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class ChatInputDismissListener implements View.OnClickListener {
    private final MessageDialog dialog;

    final ChatInputClickHandler owner;

    ChatInputDismissListener(ChatInputClickHandler owner,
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
