/*
 * Confirms hiding a friend: marks the contact hidden through ContactStateHelper, shows a short
 * toast with the contact's name from friend_is_hidden, then dismisses the dialog.
 */
package kr.co.rensafen.ui;

import android.view.View;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.ui.data.DataContact;

class HideFriendClickListener implements View.OnClickListener {
	final MessengerMain activity;
	private final DataContact contact;
	private final MessageDialog dialog;
	
	HideFriendClickListener(MessengerMain activity, DataContact contact, MessageDialog dialog) {
		this.activity = activity;
		this.contact = contact;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		ContactStateHelper.hideContact(contact);
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.friend_is_hidden, contact.getName()), Toast.LENGTH_SHORT).show();
        // The dismiss runs last, so an exception in the state change or the toast leaves the
        // dialog open.
        dialog.dismiss();
	}
}
