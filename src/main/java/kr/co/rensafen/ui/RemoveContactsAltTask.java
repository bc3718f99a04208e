/*
 * Blocks the activity's selected contacts, clears their checked marks, dismisses dialog 1, and
 * closes the activity with RESULT_OK.
 */
package kr.co.rensafen.ui;

import android.app.Activity;

import java.util.ArrayList;

import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.ui.data.DataContact;

class RemoveContactsAltTask implements Runnable {
	
	final EditFriendListActivity activity;
	
	RemoveContactsAltTask(EditFriendListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ArrayList<DataContact> contacts = new ArrayList<DataContact>();
		// Null entries in the selection are skipped, so only real contacts reach blockContacts.
		for(DataContact contact : activity.selectedContacts) {
			if(contact != null) {
				contacts.add(contact);
				contact.setChecked(false);
			}
		}
		ContactStateHelper.blockContacts(contacts, true);
		contacts.clear();
		// An error while dismissing the dialog is swallowed, so the result is still set and the
		// activity still finishes.
		try {
			activity.dismissDialog(1);
		} catch(Exception e) {}
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
	
}
