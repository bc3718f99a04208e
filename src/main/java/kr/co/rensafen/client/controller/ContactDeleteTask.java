/*
 * Deletes one contact, identified by the stored string, from the connection's room database when
 * run, then returns false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class ContactDeleteTask extends BaseNamedItem {

	private String contact = "";

	public ContactDeleteTask(String contact) { 
		this.contact=contact;
	}
	
	@Override
	public boolean isEnabled() { 
		SessionManager.getConnection().getRoomDb().deleteContact(contact);
		return false;
	}

}
