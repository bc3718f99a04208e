/*
 * Broadcast receiver that handles the contactChangeProfile action. It looks up the contact named
 * by the "contactId" extra and, when that contact equals the dialog's contact, posts it to the
 * dialog's profileHandler so the update runs on that handler's thread.
 */
package kr.co.rensafen.ui.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.ui.data.DataContact;

class ContactChangeReceiver extends BroadcastReceiver {
	final ProfilePopupDialog dialog;

	ContactChangeReceiver(ProfilePopupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// compareTo returning zero means the action matches exactly, and a null action is skipped
		// before the comparison.
		if(action != null && action.compareTo(EventNames.contactChangeProfile) == 0) {
			DataContact contact = SessionManager.getConnection().getContact(intent.getStringExtra("contactId"));
			if(dialog.contact.equals(contact)) {
				Message msg = new Message();
				msg.obj = contact;
				dialog.profileHandler.sendMessage(msg);
			}
		}
	}
}
