/*
 * Adds contacts that the server announces, each as a "usn:name" token. A single token is resolved
 * and saved at once; a list is resolved without saving, and the survivors are then added and
 * stored in one step. resolveContact drops malformed tokens and the user's own usn, reuses a
 * stored contact or builds a new one, and depending on its state flags may queue a friend-state or
 * state-reply update through ChatJobQueue instead of returning it.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.ui.MessageDispatcher;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.ui.data.DataContact;

class ContactAddJob extends BaseNamedItem {
	String usn = null;
	List<String> usnList = null;

	public ContactAddJob(String usn) {
		this.usn = usn;
		this.usnList = null;
	}

	public ContactAddJob(List<String> usnList) {
		this.usn = null;
		this.usnList = usnList;
	}

	@Override
	public boolean isEnabled() {
		if (usn != null) {
			resolveContact(usn, true);
		} else if (usnList != null) {
			ArrayList<DataContact> list = new ArrayList<DataContact>();
			for (String usn : usnList) {
				DataContact item = resolveContact(usn, false);
				if (item != null)
					list.add(item);
			}

			// Exactly one survivor takes the single-contact path; zero or several take the batch
			// calls, so an empty list still reaches addContacts and updateContacts.
			if (list.size() == 1) {
				MessageDispatcher.addContact(list.get(0));
				SessionManager.getConnection().saveContact(list.get(0));
			} else {
				MessageDispatcher.addContacts(list);
				SessionManager.getConnection().updateContacts(list);
			}
		}
		return false;
	}

	public DataContact resolveContact(String token, boolean immediateAdd) {
		String[] array = token.split(":");

		DataContact item = null;

		String usn, name;
		// A token without a colon makes array[1] throw, which is treated as invalid and returns
		// null.
		try {
			usn = array[0];
			name = array[1];
		} catch (Exception ex) {
			return item;
		}

		if (TextUtils.isEmpty(usn) || TextUtils.isEmpty(name)) {
			return item;
		} else if (!usn.matches("^\\+\\d*")) {
			return item;
		}

		if (DataContact.isMyUsn(usn)) {
			return item;
		}

		item = SessionManager.getConnection().getContact(usn);

		if (item == null) {
			item = new DataContact(0, usn, "", name, usn, "", ContactStateHelper.getDefaultFlags(), 0L, "", "", "");
		}
		// Without state 1 the contact is not added; its current state goes to updateFriendState
		// and null is returned, so list mode leaves it out.
		if (!item.hasState(1)) {
			DebugLog.debug("ProtocolF", "Send F Protocol while processProtocolQ state : " + item.getState());
			DebugLog.logToFile("ProtocolF", "Send F Protocol while processProtocolQ state : " + item.getState());
			ChatJobQueue.updateFriendState(usn, item.getState(), usn);
			return null;
		} else {
			// The room status is queued only when addState(32) returns true.
			if (item.addState(32)) {
				ChatJobQueue.enqueueRoomStatus(item.getUsn(), item.getState());
			}
		}

		// A contact with state 512 gets a "B:<usn>" state reply queued and is left out of the
		// result.
		if (item.hasState(512)) {
			String token_B = "B:" + item.getUsn();
			ChatJobQueue.enqueueStateReply(item.getUsn(), item.getState(), token_B);
			return null;
		}

		// List mode passes false, so saving and the UI add happen once for the whole batch in
		// isEnabled.
		if (immediateAdd) {
			MessageDispatcher.addContact(item);
			SessionManager.getConnection().saveContact(item);
		}

		return item;
	}
}
