/*
 * Confirms blocking a friend from a dialog: on click it marks the contact as blocked through
 * ContactStateHelper, shows a short toast naming the contact, then dismisses the dialog.
 */
package kr.co.rensafen.ui;

import android.view.View;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.ui.data.DataContact;

class BlockFriendClickListener implements View.OnClickListener {
	final MessengerMain activity;
	private final DataContact contact;
	private final MessageDialog dialog;
	
	BlockFriendClickListener(MessengerMain activity, DataContact contact, MessageDialog dialog) {
		this.activity = activity;
		this.contact = contact;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		ContactStateHelper.blockContact(contact);
        // The contact's name fills the placeholder in the friend_is_blocked string.
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.friend_is_blocked, contact.getName()), Toast.LENGTH_SHORT).show();
        dialog.dismiss();
	}
}
