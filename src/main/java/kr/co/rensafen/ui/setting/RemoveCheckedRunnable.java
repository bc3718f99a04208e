/*
 * Unhides each non-null checked contact and clears its check mark, then removes those contacts
 * from the activity's checked list, so only null entries stay in it; the screen refresh is then
 * posted to the UI thread.
 */
package kr.co.rensafen.ui.setting;

import java.util.ArrayList;

import kr.co.rensafen.ui.data.DataContact;

class RemoveCheckedRunnable implements Runnable {
	
	RemoveCheckedRunnable(EditHiddenFriendsActivity activity) {
		this.activity = activity;
	}

	final EditHiddenFriendsActivity activity;

	public void run() {
		ArrayList<DataContact> removed = new ArrayList<DataContact>();
		
		for (DataContact contact : activity.checkedContacts) {
			if (contact != null) {
				contact.setChecked(false);
				activity.unhideContact(contact);
				removed.add(contact);
			}
		}

		activity.checkedContacts.removeAll(removed);
		removed.clear();
		
		// Any exception here, including one from dismissDialog, is swallowed, and the UI refresh
		// is then not posted.
		try {
			activity.dismissDialog(1);			
			activity.runOnUiThread(new RemoveCheckedDoneRunnable(this));
		} catch (Exception e) {}
	}
}
