/*
 * OK button of BlockAction's confirmation dialog: it blocks the contact through
 * ContactStateHelper, then closes the dialog.
 */
package kr.co.rensafen.hug.ui.chatroom.control.menu;

import android.view.View;

import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.ui.data.DataContact;

class BlockConfirmListener implements View.OnClickListener {

	final ChatRoomMenuPopup.BlockAction blockAction;
	private final DataContact contact;
	private final MessageDialog dialog;
	
	BlockConfirmListener(ChatRoomMenuPopup.BlockAction blockAction, DataContact contact, MessageDialog dialog) {
		this.blockAction = blockAction;
		this.contact = contact;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Blocking runs before dismiss, so the dialog stays up until blockContact returns.
		ContactStateHelper.blockContact(contact);
		dialog.dismiss();
	}
}
