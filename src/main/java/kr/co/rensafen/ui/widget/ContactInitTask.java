/*
 * Reloads the invite screen's contacts off the UI thread. onPreExecute shows the progress view and
 * hides the list. doInBackground clears the picked and current contacts and refills
 * activity.contacts from the session connection. onPostExecute swaps the views back and calls
 * activity.search(false). The activity's lists are cleared and filled from the background thread.
 */
package kr.co.rensafen.ui.widget;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.ui.data.DataContact;

class ContactInitTask extends AsyncTask<Void, Void, Void> {
	final InviteSmsActivity activity;
	
	ContactInitTask(InviteSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.progressView.setVisibility(View.VISIBLE);
		activity.listView.setVisibility(View.GONE);
	}

	@Override
	protected Void doInBackground(Void... params) {
		Thread.currentThread().setName("contactInitTask-" + Thread.currentThread().getId());
		activity.pickedList.clearContacts();

		activity.contacts.clear();
		ArrayList<DataContact> contactList = 
				SessionManager.getConnection().getContacts(!activity.excludeMode);
		if (contactList != null) {
			if (activity.excludeMode) {
				if (activity.excludeList != null && activity.excludeList.size() > 0) {
					// drop the contacts whose numbers are in the exclude list
					LinkedHashMap<String, DataContact> map = new LinkedHashMap<String, DataContact>();
					for (DataContact dc : contactList) {
						map.put(dc.getMdn(), dc);
					}
					for (String s : activity.excludeList) {
						DataContact dc = SessionManager.getConnection().getContact(s);
						if (dc != null) {
							map.remove(dc.getMdn());
						}
					}
					Collection<DataContact> list = map.values();
					activity.contacts.addAll(list);
				} else {
					activity.contacts.addAll(contactList);
				}
			} else {
				activity.contacts.addAll(contactList);
			}
			// Sorting uses DataContact's natural ordering and runs after the exclusion. A null
			// result from getContacts leaves contacts empty.
			Collections.sort(activity.contacts);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.progressView.setVisibility(View.GONE);
		activity.listView.setVisibility(View.VISIBLE);
		activity.search(false);
	}
	
}
