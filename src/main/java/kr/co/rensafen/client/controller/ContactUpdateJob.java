/*
 * Applies a contact-state command of the form "code:usn" to a stored contact. C and E reinitialise
 * the controllers and tell ChatJobQueue that the session was cleared or ended. B and A set or
 * clear state 1024. U unfriends and removes the contact from the local containers. M moves the
 * contact back to the uninstalled address list and broadcasts a profile change. Commands for a usn
 * with no stored contact are dropped.
 */
package kr.co.rensafen.client.controller;

import android.content.Intent;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHandler;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;

class ContactUpdateJob extends BaseNamedItem {

	String payload;

	public ContactUpdateJob(String payload) {
		this.payload = payload;
	}

	@Override
	public boolean isEnabled() {
		// Split without limit, so only the first two fields are used; a payload with no ':' can
		// still match C or E.
		String[] pay = payload.split(":");
		if (pay[0].equals("C")) {
			SessionManager.initControllers();
			ChatJobQueue.handleCleared();
		} else if (pay[0].equals("E")) {
			SessionManager.initControllers();
			ChatJobQueue.handleEnded();
		} else if (pay.length > 1 && pay[1] != null) {
			// pay[1] 이 null 인 경우 방어 루틴
			String FriendUsn = pay[1];
			DataContact newFriend = SessionManager.getConnection().getContact(FriendUsn);
			if (newFriend == null) {
				return false;
			}

			if (pay[0].equals("B")) { // FRIEND : BAN
				// Self contacts are never banned, and storage, UI and room status are updated only
				// when addState reports the flag as newly set.
				if (!newFriend.isMyUsn() && newFriend.addState(1024)) {
					SessionManager.getConnection().updateContact(newFriend);
					MessageDispatcher.addContact(newFriend);
					ChatJobQueue.enqueueRoomStatus(newFriend.getUsn(), newFriend.getState());
				}
			} else if (pay[0].equals("A")) { // FRIEND : ALLOW
				newFriend.removeState(1024);
				SessionManager.getConnection().updateContact(newFriend);
				MessageDispatcher.addContact(newFriend);
				ChatJobQueue.enqueueRoomStatus(newFriend.getUsn(), newFriend.getState());
			} else if (pay[0].equals("U")) { // FRIEND : DELETE
				DebugLog.logToFile("_onReceiveProtocolD", "this will be deleted because of received protocol D:U - " + payload);

				// A contact holding both 2 and 4096 is marked as an anybody friend before its
				// friend flags 1 and 32 are cleared.
				if (newFriend.hasState(2) && newFriend.hasState(4096)) {
					newFriend.setAnybodyFriend(true);
				}
				newFriend.removeState(1);
				newFriend.removeState(32);
				DataContainer.removeMyFanContact(newFriend);
				DataContainer.removeBlockedContact(newFriend);
				DataContainer.removeHiddenContact(newFriend);
				DataContainer.deleteContact(newFriend.getUsn());
				// Android should remove file folder
				FileManager.deleteCacheDirectory(newFriend.getUsn());

				// A contact keyed by its phone number is kept and updated, and it returns to the
				// uninstalled list if it still holds flag 2; any other contact is deleted from
				// storage and its phone-number entry is checked instead.
				if (newFriend.getUsn().equals(newFriend.getMdn())) {
					SessionManager.getConnection().updateContact(newFriend);
					ChatJobQueue.enqueueRoomStatus(newFriend.getUsn(), newFriend.getState());
					if (newFriend.hasState(2)) {
						newFriend.setProfileStatusMessage(newFriend.getDisplayPhoneNumber());
						DataContainer.addUninstallAddressContacts(newFriend);
						MessageDispatcher.addContact(newFriend);
					}
				} else {
					if (newFriend.hasState(2)) {

						MessageDispatcher.addContact(newFriend);
					}
					SessionManager.getConnection().deleteContact(newFriend.getUsn());
					DataContact realY = SessionManager.getConnection().getContact(newFriend.getMdn());
					if (realY != null) {
						// The phone-number contact is listed as uninstalled only when it is not
						// active, with 0x1000 being the same flag 4096 tested above.
						if (!SessionManager.getConnection().isContactActive(realY.getMdn())) {
							realY.setProfileStatusMessage(realY.getDisplayPhoneNumber());
							if ((realY.getState() & 0x1000) > 0) {
								realY.setAnybodyFriend(true);
							}
							DataContainer.addUninstallAddressContacts(realY);
						}
					}
					// Builds the outgoing payload "D:usn", for example "D:+8210".
					String sendMessage = String.format("D:%s", newFriend.getUsn());
					ChatJobQueue.enqueueStatusWithPayload(newFriend.getUsn(), newFriend.getState(), sendMessage);
				}

				// The room is keyed by the friend's usn; the sync, room and update requests follow
				// whether or not it exists.
				DataRoom room = SessionManager.getConnection().findRoom(newFriend.getUsn());
				if (room != null)
					room.removeMember(newFriend.getUsn());
				MessageDispatcher.requestSync();
				MessageDispatcher.updateRoom(room, false);
				MessageDispatcher.requestRoomsAll();
				MessageDispatcher.showRoom(room);
				MessageDispatcher.requestUpdate();

				ChatRoomHandler.post(0, false);
			} else if (pay[0].equals("M"))
			{
				// Resolves the contact stored under this contact's phone number and lists it as
				// uninstalled, showing its display number as status.
				DataContact realContact = SessionManager.getConnection().getContact(newFriend.getMdn());
				if (realContact != null) {
					realContact.setProfileStatusMessage(realContact.getDisplayPhoneNumber());
					DataContainer.addUninstallAddressContacts(realContact);
				}

				ContactStateHelper.removeContactState(newFriend, 4096);
				Intent toR = new Intent(EventNames.contactChangeProfile);
				toR.putExtra("contactId", newFriend.getUsn());
				SessionManager.getContext().sendBroadcast(toR);
			}

		}
		return false;
	}
}
