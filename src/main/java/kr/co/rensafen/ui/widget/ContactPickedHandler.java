/*
 * When the picked list reports a contact click, enables the activity's button only while the
 * picked list is non-empty, then redraws the contact adapter and refreshes the selection.
 */
package kr.co.rensafen.ui.widget;

import kr.co.rensafen.ui.data.DataContact;

class ContactPickedHandler implements ContactPickedList.ContactPickedClickListener {
	final InviteSmsActivity activity;
	
	ContactPickedHandler(InviteSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onContactPicked(DataContact contact) {
		if (activity.pickedList.getContactList().size() == 0) {
			activity.setButtonEnabled(false);
		} else {
			activity.setButtonEnabled(true);
		}
		
		activity.contactAdapter.notifyDataSetChanged();
		activity.refreshSelection();
		
	}
	
}
