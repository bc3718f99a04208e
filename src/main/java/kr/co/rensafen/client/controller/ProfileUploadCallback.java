/*
 * Receives download state events for a profile image started by ProfileUpdateJob and passes each
 * to MessageStateUpdater with fixed codes. Completion and cancellation also look up the contact by
 * the transfer title, save it and add it to the UI again; only completion broadcasts the profile
 * change event. Failure calls loadContent instead of applying a state, and update events are
 * ignored.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.ui.MessageDispatcher;
import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.data.DataContact;

class ProfileUploadCallback implements MessageStateCallback {
	final ProfileUpdateJob owner;

	ProfileUploadCallback(ProfileUpdateJob owner) {
		this.owner = owner;
	}

	@Override
	public void onStarted(TransferItem item) {
		// Start, progress and cancel pass 448; only the start passes 1 as the last value, while
		// the other events pass 4444.
		MessageStateCallback.MessageStateUpdater.applyState(item, 448, 4444, 1);
	}

	@Override
	public void onCompleted(TransferItem item) {
		// Completion uses 1408 in place of the 448 used by the other events.
		MessageStateCallback.MessageStateUpdater.applyState(item, 1408, 4444, 4444);
		final DataContact dataContact = SessionManager.getConnection().getContact(item.title);
		if(dataContact != null){
			SessionManager.getConnection().saveContact(dataContact);
			MessageDispatcher.addContact(dataContact);
			Intent intent = new Intent(EventNames.contactChangeProfile);
			intent.putExtra("contactId", dataContact.getUsn());
			SessionManager.getContext().sendBroadcast(intent);
		}
	}

	@Override
	public void onProgress(TransferItem item,int percents) {
		MessageStateCallback.MessageStateUpdater.applyState(item, 448, 4444, 4444);
	}

	@Override
	public void onFailed(TransferItem item) {
		MessageStateCallback.MessageStateUpdater.loadContent(item);
	}

	@Override
	public void onCancelled(TransferItem item) {
		MessageStateCallback.MessageStateUpdater.applyState(item, 448, 4444, 4444);
		final DataContact dataContact = SessionManager.getConnection().getContact(item.title);
		if(dataContact != null){
			SessionManager.getConnection().saveContact(dataContact);
			MessageDispatcher.addContact(dataContact);
		}		
	}

	@Override
	public void onUpdated(TransferItem item) {
	}
}
