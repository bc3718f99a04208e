/*
 * Same flow as HugContactLauncher, except that for a single contact targetUsn comes from usns
 * instead of the contact object. The size test is on contacts, so usns needs at least one entry
 * whenever contacts has exactly one.
 */
package kr.co.rensafen.hug.ui;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.ChatRoomIntents;
import kr.co.rensafen.ui.DataContainer;

class HugUsnLauncher implements Runnable {
	
	String targetUsn;
	private final ArrayList usns;
	private final ArrayList contacts;
	final HugVasActivity activity;
	
	HugUsnLauncher(HugVasActivity a, ArrayList v, ArrayList s) {
		activity = a;
		contacts = v;
		usns = s;
		targetUsn = "";
	}
	
	@Override
	public void run() {
		if (contacts.size() == 1) {
			targetUsn = (String)usns.get(0);
		} else {
			StringBuilder builder = new StringBuilder(String.valueOf(DataContainer.getMyInfo().getUsn()));
			builder.append('_');
			builder.append(AppClock.getServerTimeString());
			targetUsn = builder.toString();
		}
		DataContainer.hugObjList = activity.hugItems;
		Intent intent = ChatRoomIntents.createChatRoomIntent(activity, contacts);
		activity.startActivity(intent);
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
