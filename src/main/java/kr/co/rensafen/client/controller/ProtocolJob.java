/*
 * Dispatches protocol payloads by prefix. "F:" carries comma-separated contact records that are
 * added or updated, optionally followed by a group invitation check. "?" carries a colon-separated
 * control command handled by handleCommand. Any other payload is offered to the static
 * pendingCallbacks queue, where callbacks that accept it are removed. Callers register filters
 * with enqueueCallback before the matching payload arrives.
 */
package kr.co.rensafen.client.controller;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;

class ProtocolJob extends BaseNamedItem {

	// Callbacks waiting for a matching message; removed once they accept one.
	static final Queue<ChatJobQueue.StringFilter> pendingCallbacks = new LinkedList<ChatJobQueue.StringFilter>();

	String payload;

	public static void enqueueCallback(ChatJobQueue.StringFilter callback) {
		pendingCallbacks.add(callback);
	}

	public ProtocolJob(String payload) {
		this.payload = payload;
	}

	@Override
	public boolean isEnabled() {

		if (payload.startsWith("F:")) { // RECEIVE_BANG
			// Each record is "usn:profileName:phone:state[:bookKey:bookName]"; a parse failure is
			// logged, and the fields read so far are still passed to addOrUpdateContact.
			String[] _data = payload.substring(2).split(",");
			for (String _indata : _data) {
				String[] array = _indata.split(":");
				String friendUsn = "";
				String friendProfileName = "";
				String friendPhoneNumber = "";
				int friendState = 0;
				String friendAddressBookKey = "";
				String friendAddressBookName = "";
				try {
					// usn:profile name:phonenumber:state:addressbookKey:addressBookName
					friendUsn = array[0];
					friendProfileName = array[1];
					friendPhoneNumber = array[2];
					friendState = Integer.parseInt(array[3]);
					if (array.length >= 5) {
						friendAddressBookKey = array[4];
						friendAddressBookName = array[5];
					}
				} catch (Exception e) {
					DebugLog.warn("_onReceiveProtocolBang", _indata);
				}

				ContactStateHelper.addOrUpdateContact(friendUsn, friendProfileName, friendPhoneNumber, friendState, friendAddressBookKey, friendAddressBookName);
			}

			/**
			 * Group chat invitation check
			 */
			Context context = SessionManager.getContext();
			// The invitation check runs only when the stored preference is positive; -1 is used
			// when it is absent.
			int inv_check = PrefManager.getInstance().getInt2(context, "gc.invoke_check", -1);
			if (inv_check > 0)
			{
				ChatJobQueue.enqueueBooleanJob(payload.substring(2), true);
			}
			
			return false;
		} else if (payload.startsWith("?")) {
			// Limit 6 keeps any ':' inside the message: "?:100:+82:4:Q:+83" gives genTime 100,
			// source "+82", count 4, type 'Q' and message "+83".
			String[] array = payload.split(":", 6);
			handleCommand(Long.parseLong(array[1]), array[2], Integer.parseInt(array[3]), array[4].charAt(0), array[5]);
		} else {
			// Do compare callbacks with received message.
			// After that, remove it from list.
			Iterator<ChatJobQueue.StringFilter> it = pendingCallbacks.iterator();
			// Null entries and filters whose accept returns true are removed, so each callback
			// fires at most once, while callbacks that reject stay queued.
			while (it.hasNext()) {
				ChatJobQueue.StringFilter _tempFilter = it.next();
				if (_tempFilter == null || _tempFilter.accept(payload)) {
					it.remove();
				}
			}
		}
		return false;
	}

	/**
	 * Handles a control command of the form ?:genTime:sourceMDN:totalCount:serviceType:message.
	 * @param genTime
	 * @param sourceMDN
	 * @param totalCount
	 * @param serviceType
	 * @param message
	 */
	private void handleCommand(long genTime, String sourceMDN, int totalCount, char serviceType, String message) {
		// totalCount is applied as a state flag value; types other than Q, F and D are ignored.
		switch (serviceType) {
		case 'Q': {
			DataContact newFriend = null;
			String friendMDN = null;
			String[] data_friend = message.split(":");

			try {
				friendMDN = data_friend[0];
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The first ':' field of the message is the friend's number.
			newFriend = SessionManager.getConnection().getContact(friendMDN);
			if (newFriend == null) // stranger
			{
				// An unknown number becomes a contact with state 64, and that state is forwarded.
				newFriend = new DataContact(0, friendMDN, "", "", friendMDN, "", totalCount, 0, "", "", "");
				newFriend.addState(64);
				ChatJobQueue.updateFriendState(newFriend.getUsn(), newFriend.getState(), newFriend.getUsn());
			} else if (newFriend != null) {
				ContactStateHelper.refreshContact(newFriend, false);
				// Room status is queued only when addState reports a change.
				if (newFriend.addState(totalCount)) {
					ChatJobQueue.enqueueRoomStatus(newFriend.getUsn(), newFriend.getState());
				}
			}
			break;
		}
		case 'F':
			// Only sources starting with '+' are processed; each friend is "usn;name", separated
			// by commas.
			if (sourceMDN.startsWith("+")) {
				for (String friend : message.split(",")) {
					String[] info = friend.split(";");
					String friendUsn = null;
					String friendProfileName = null;
					try {
						friendUsn = info[0];
						friendProfileName = info[1];
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					DataContact contact = SessionManager.getConnection().getContact(friendUsn);
					if (contact == null) {
						contact = new DataContact(0, friendUsn, friendProfileName, "", friendUsn, "", totalCount, 0, "", "", "");
					}
					// Storage is updated only when the flag changes, and the contact is organised
					// only if it holds flag 1.
					if (contact.addState(totalCount)) {
						if (contact.hasState(1))
							DataContainer.organizeContact(contact, false);
						SessionManager.getConnection().updateContact(contact);
					}
				}
			}
			break;
		case 'D': {
			String[] data = message.split(":"); // LOCK O : D:L:O, UNLOCK: D:L:X, IGNORE : D:I:O, UNIGNORE : D:I:X
			char chartype = data[0].charAt(0);
			DataContact _contact = SessionManager.getConnection().getContact(sourceMDN);
			switch (chartype) {
			case 'B': // Block contact
				if (_contact != null)
					ContactStateHelper.blockContact(_contact, false);
				break;
			case 'L':
				if (_contact != null) {
					if (data[1].equals("O"))
						ContactStateHelper.lockContact(_contact, false);
					else
						ContactStateHelper.unlockContact(_contact, false);
				}
				MessageDispatcher.addContact(_contact);
				break;
			case 'A': // Unblock contact
				if (_contact != null) {
					ContactStateHelper.unblockContact(_contact, false);
				}
				break;
			case 'I':
				if (_contact != null) {
					if (data[1].equals("O"))
						ContactStateHelper.ignoreContact(_contact, false);
					else
						ContactStateHelper.unignoreContact(_contact, false);
				}
				break;
			case 'H': // Hide contact
				if (_contact != null) {
					if (data[1].equals("O"))
						ContactStateHelper.hideContact(_contact, false);
					else
						ContactStateHelper.unhideContact(_contact, false);
				}
				MessageDispatcher.addContact(_contact);
				break;
			}
			// After any subcommand, totalCount is added to the sender's state and room status is
			// queued if that changed it.
			if (_contact != null) {
				if (_contact.addState(totalCount))
					ChatJobQueue.enqueueRoomStatus(_contact.getUsn(), _contact.getState());
			}
			break;
		}
		}
	}
}
