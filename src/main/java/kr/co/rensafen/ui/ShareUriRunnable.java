/*
 * For each contact in the list, starts a VideoHugAction that sends the shared uri to that
 * contact's usn, each with its own ChatRoomHubListener built with null.
 */
package kr.co.rensafen.ui;

import android.net.Uri;

import java.util.Iterator;
import java.util.List;

import kr.co.rensafen.hug.message.HugAction.VideoHugAction;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHubListener;
import kr.co.rensafen.ui.data.DataContact;

class ShareUriRunnable implements Runnable {
	final IntentActionFilterActivity activity;
	private final Uri uri;
	private final List contacts;
	
	ShareUriRunnable(IntentActionFilterActivity activity, List contacts, Uri uri) {
		this.activity = activity;
		this.contacts = contacts;
		this.uri = uri;
	}
	
	public void run() {
		Iterator<DataContact> it = contacts.iterator();
		// Actions start one after another in list order, and an empty list sends nothing.
		while (it.hasNext()) {
			DataContact contact = it.next();
			String userId = contact.getUsn();
			new VideoHugAction(uri, userId, new ChatRoomHubListener(null)).execute(false);
		}
	}
}
