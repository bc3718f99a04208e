/*
 * Queue task that writes one DataContact's profile, state, phone, email and identity fields into
 * the session's room database when run through isEnabled, then reports false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataContact;

class ContactUpdateTask2 extends BaseNamedItem {
	private DataContact contact;

	public ContactUpdateTask2(DataContact contact) {
		this.contact = contact;
	}

	@Override
	public boolean isEnabled() {
		// Arguments are positional and must follow insertContactFields' parameter order;
		// getDisplayPhoneNumber fills two slots and the last argument is a fixed false.
		SessionManager.getConnection().getRoomDb().insertContactFields(contact.getUsn(),
				contact.getAddressBookName(),
				contact.getProfileName(),
				contact.getProfileImageName(),
				contact.getProfileStatusMessage(),
				contact.getState(),
				contact.getlastActionTime(),
				contact.getDisplayPhoneNumber(),
				contact.getPhoneParseNumber(),
				contact.getDisplayPhoneNumber(),
				contact.getEmail(),
		        contact.getFacebookId(),
		        contact.getNickName(),
		        contact.getUserId(),
		        false);
		return false;
	}

}
