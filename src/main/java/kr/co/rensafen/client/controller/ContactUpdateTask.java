/*
 * Hands the stored DataContact to the session connection's updateContact when run and always
 * returns false; the task keeps the reference it was given.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataContact;

class ContactUpdateTask extends BaseNamedItem {

	DataContact contact = null;
	
	public ContactUpdateTask(DataContact contact) {
		this.contact = contact;
	}
	
	@Override
	public boolean isEnabled() {
		SessionManager.getConnection().updateContact(contact);
		return false;
	}

}
