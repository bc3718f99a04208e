/*
 * Opens a chat room for the chosen contacts, passing the activity's hug items through the static
 * DataContainer.hugObjList. It then finishes with RESULT_OK. For one contact, targetUsn is that
 * contact's usn. For zero or several contacts it is the user's own usn, '_' and the server time
 * string, so usn 42 gives "42_" followed by the time.
 */
package kr.co.rensafen.hug.ui;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.ChatRoomIntents;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;

class HugContactLauncher implements Runnable {
	
	private String targetUsn;
	private final ArrayList contacts;
	final HugVasActivity activity;
	
	HugContactLauncher(HugVasActivity a, ArrayList t) {
		activity = a;
		contacts = t;
	}
	
	@Override
	public void run() {
		if (contacts.size() == 1) {
			targetUsn = ((DataContact)contacts.get(0)).getUsn();
		} else {
			StringBuilder builder = new StringBuilder(String.valueOf(DataContainer.getMyInfo().getUsn()));
			builder.append('_');
			builder.append(AppClock.getServerTimeString());
			targetUsn = builder.toString();
		}
		// The static field is set before the chat room activity is started.
		DataContainer.hugObjList = activity.hugItems;
		Intent intent = ChatRoomIntents.createChatRoomIntent(activity, contacts);
		activity.startActivity(intent);
		// The result is set before finish() so that the caller receives RESULT_OK.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
