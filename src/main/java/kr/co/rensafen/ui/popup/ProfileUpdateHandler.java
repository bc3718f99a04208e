/*
 * Handler that takes the DataContact in each message's obj and, when it is not null, passes it to
 * the dialog's updateContact on the handler's thread.
 */
package kr.co.rensafen.ui.popup;

import android.os.Handler;
import android.os.Message;

import kr.co.rensafen.ui.data.DataContact;

class ProfileUpdateHandler extends Handler {
	final ProfilePopupDialog dialog;

	ProfileUpdateHandler(ProfilePopupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		DataContact contact = (DataContact)msg.obj;
		if(contact != null) {
			dialog.updateContact(contact);
		}
	}
}
