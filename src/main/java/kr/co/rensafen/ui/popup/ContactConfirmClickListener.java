/*
 * Click handler that blocks the given contact through ContactStateHelper and then asks the owning
 * ProfilePopupDialog to refresh its block state.
 */
package kr.co.rensafen.ui.popup;

import android.view.View;

import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.ui.data.DataContact;

class ContactConfirmClickListener implements View.OnClickListener {
	final ProfilePopupDialog dialog;
	private final MessageDialog dialogBox;
	private final DataContact contact;

	ContactConfirmClickListener(ProfilePopupDialog dialog, MessageDialog dialogBox, DataContact contact) {
		this.dialog = dialog;
		this.dialogBox = dialogBox;
		this.contact = contact;
	}

	@Override
	public void onClick(View arg0) {
		try {
			ContactStateHelper.blockContact(contact);
			dialog.updateBlockState(contact);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Dismissing in finally closes the message box even when blocking or the refresh
			// throws.
			dialogBox.dismiss();
		}
	}
}
