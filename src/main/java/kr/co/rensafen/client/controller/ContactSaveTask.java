/*
 * Writes contacts to the room database when the task runs. A task built with one contact inserts
 * it and returns the insert's result. A task built with a list updates all of them and returns
 * false.
 */
package kr.co.rensafen.client.controller;

import java.util.List;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataContact;

/**
 * Saves a single contact or a list of contacts through the contact helper.
 */
class ContactSaveTask extends BaseNamedItem {

	DataContact contact;
	List<DataContact> contacts;
	

	public ContactSaveTask(DataContact contact) {
		this.contact = contact;
		this.contacts = null;
	}
	
	public ContactSaveTask(List<DataContact> dataContacts) {
		this.contact = null;
		this.contacts = dataContacts;
	}

	@Override
	public boolean isEnabled() {
		boolean result = false;
		
		if(contact != null){
			result = SessionManager.getConnection().getRoomDb().insertContact(contact, false);
		}else{
			SessionManager.getConnection().getRoomDb().updateContacts(contacts);
		}
		
		return result;
	}
}
