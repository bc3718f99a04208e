/*
 * Parses comma-separated contact records of the form
 * "usn:name[:status:state:bookKey:bookName:flag]" and applies them to known contacts. A single
 * payload is parsed and written to storage inside parseContacts. A list of entries is merged first
 * and then dispatched and stored once, as one contact or as a batch. Records for the local user
 * update only the status message. Unknown contacts are not stored but can raise a new-contact
 * notification.
 */
package kr.co.rensafen.client.controller;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;

class ContactListJob extends BaseNamedItem {

	/**
	 * Exactly one of payload and entries is set by each constructor; payload wins in isEnabled.
	 */
	private String payload = null;
	private List<String> entries = null;

	/**
	 * Contact list process class.
	 * 
	 * @param entries
	 *            List of comma separated contact entries
	 */
	public ContactListJob(List<String> entries) {
		this.payload = null;
		this.entries = entries;
	}

	/**
	 * Contact list process class. Processes one comma separated list of contact entries.
	 * 
	 * @param payload
	 */
	public ContactListJob(String payload) {
		this.payload = payload;
		this.entries = null;
	}

	@Override
	public boolean isEnabled() {
		if (payload != null) {
			parseContacts(payload, true);

		} else if(entries != null) {
			// Collects the contacts from every entry so that the UI and the storage layer are
			// updated once.
			ArrayList<DataContact> sendList = new ArrayList<DataContact>();
			List<DataContact> data = null;
			
			for (String entry : entries) {
				if ((data = parseContacts(entry, false)) != null) {
					sendList.addAll(data);
					// Cleared only after addAll has copied its elements into sendList.
					data.clear();
				}
			}
			// One contact goes through the single-item calls; zero or several, including an empty
			// list, go through the batch calls.
			if(sendList.size() == 1) {
				MessageDispatcher.addContact(sendList.get(0));
				SessionManager.getConnection().updateContact(sendList.get(0));		
			} else {
				MessageDispatcher.addContacts(sendList);
				SessionManager.getConnection().updateContacts(sendList);
			}
		}
		return false;
	}
	
	/**
	 * Returns null for the literal entry "N", otherwise the list of known contacts that were
	 * updated; db controls whether this method stores them itself.
	 */
	private List<DataContact> parseContacts(String entry, boolean db) {
		List<DataContact> friendList = null;
		if(!entry.equals("N")) {
			String[] friendStrings = null;
			
			DebugLog.info("test", "_onReceiveProtocolF :: " );
			friendList = new LinkedList<DataContact>();
			friendStrings = entry.split(",");
			for (String friendString : friendStrings) {
				// Records with fewer than two fields are skipped.
				String[] friendBang = friendString.split(":");
				if(friendBang.length < 2) // invalid string
					continue;
				
				String newUsn = friendBang[0];
				String newName = friendBang[1];
				String statusMessage = "";
				int newState = 0;
				String newAddressBookKey = "";
				String newAddressBookName = "";
				boolean isForNotification = false;
				// Optional fields are read in order, and the first missing or unparsable one
				// leaves it and all later ones at their defaults; "+821:Kim" gives an empty status
				// and state 0.
				try {
					statusMessage = friendBang[2];
					newState = Integer.parseInt(friendBang[3]);
					newAddressBookKey = friendBang[4];
					newAddressBookName = friendBang[5];
					// Notification is requested when the seventh field equals "N".
					isForNotification = friendBang[6].equals("N");
				} catch (IndexOutOfBoundsException e1) {
				} catch (Exception e) {
				}
				
				// The usn must be '+' followed only by digits: "+8210" passes, while "8210" and
				// "+82a" are skipped.
				if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(newUsn) || !newUsn.matches("^\\+\\d*"))
					continue;
				
				if (newUsn.equals(DataContainer.getMyUsn())) {
					// Received my profile update.
					DataContainer.getMyInfo().setProfileStatusMessage(statusMessage);
					SessionManager.getConnection().updateContactDb(DataContainer.getMyInfo());
				} else {
					// Matched by usn, state and address book key.
					DataContact friend = SessionManager.getConnection().findContact(newUsn, newState, newAddressBookKey);
					if (null == friend) {
						// Built only for the notification and never added to friendList or stored.
						DataContact newFriend = new DataContact(0, newUsn, newAddressBookName, newName, newUsn, statusMessage, 0, 0, "", "", "");
						if (isForNotification) {
							this.showContact(newFriend);
						}
						continue;
					} else {
						friend.setProfileName(newName);
						friend.setProfileImageName(newUsn);
						friend.setProfileStatusMessage(statusMessage);
						DataContainer.removeUninstallAddressContacts(newAddressBookKey);

						boolean shouldSend = false;
						// addState's result decides whether this counts as a newly added friend;
						// only then is a room status update queued.
						if (friend.addState(1)) // Friend
						{
							if (!friend.hasState(64))
								DataContainer.increaseNewMyFanCount(friend);
							friend.setNewContact(true);
							shouldSend = true;
						}

						// Flags 512, and 2 together with 64, take over the outgoing update and
						// cancel the plain room status update.
						if (friend.hasState(512)) {
							String blockedUsn = "B:" + friend.getUsn();
							ChatJobQueue.enqueueStatusWithPayload(friend.getUsn(), friend.getState(), blockedUsn);
							shouldSend = false;
						}

						if (friend.hasState(2) && friend.hasState(64)) {
							ChatJobQueue.updateContactState(friend);
							shouldSend = false;
						}
						if(shouldSend)
							ChatJobQueue.enqueueRoomStatus(friend.getUsn(), friend.getState());
						
						friendList.add(friend);
						
						// With no address book name, type 0 rooms for this usn take the contact's
						// name as their title, and the room keyed by the usn gets a fresh member
						// entry.
						if (friend.getAddressBookName().equals("")) {
							String updateName = friend.getName();

							List<DataRoom> listRooms = SessionManager.getConnection().getRoomsByUsn(newUsn);
							if (listRooms != null) {
								for (DataRoom temp : listRooms) {
									if (temp.getType() == 0)
									{
										temp.setTitle(updateName);
										SessionManager.getConnection().updateRoom(temp);
									}
								}
							}

							DataRoom room = SessionManager.getConnection().findRoom(friend.getUsn());
							if (room != null) {
								room.removeMember(newUsn);
								room.addMember(friend);
								MessageDispatcher.updateRoom(room, false);
								MessageDispatcher.showRoom(room);
							}
						}
						
						if (isForNotification) {
							this.showContact(friend);
						}
					}
				}
			}
			// Same single-or-batch choice as in isEnabled, used only for the single-payload path.
			if(db) {
				if(friendList.size() == 1) {
					SessionManager.getConnection().updateContact(friendList.get(0));		
				} else {
					SessionManager.getConnection().updateContacts(friendList);
				}
			}
		} else {
			friendList = null;
			
		}
		return friendList;
	}
	
	private void showContact(DataContact contact) {
		AlarmNotifier.getInstance().notifyNewContact(contact);
	}
}
