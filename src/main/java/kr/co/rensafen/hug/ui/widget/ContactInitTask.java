/*
 * Reloads the device contacts into a SourcePannelContact off the UI thread. onPreExecute shows the
 * info layout, hides the list and disables the panel. doInBackground empties the picked and full
 * lists, then fills allContacts from the session connection and sorts it. onPostExecute swaps the
 * views back, refilters and updates the paused and loadPending flags. Each step returns early once
 * the panel's views or its allContacts list are null.
 */
package kr.co.rensafen.hug.ui.widget;

import android.os.AsyncTask;
import android.view.View;

import java.util.Collections;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.ui.data.DataContact;

class ContactInitTask extends AsyncTask<Void, Void, Void> {
	final SourcePannelContact pannel;

	ContactInitTask(SourcePannelContact pannel) {
		this.pannel = pannel;
	}

	@Override
	protected void onPreExecute() {
		if (pannel.infoLayout == null || pannel.listView == null)
			return;
		pannel.infoLayout.setVisibility(View.VISIBLE);
		pannel.listView.setVisibility(View.GONE);
		pannel.notifyEnabled(false);
	}

	@Override
	protected Void doInBackground(Void... params) {
		Thread.currentThread().setName("contactInitTask-" + Thread.currentThread().getId());
		if (pannel.pickedList != null) {
			pannel.pickedList.clearContacts();
		}
		if (pannel.allContacts != null) {
			pannel.allContacts.clear();
		}

		int index = 0;
		for (DataContact contact : SessionManager.getConnection().getContacts(true)) {
			contact.setInitial_for_SMS();
			contact.addState(1);
			contact.addState(64);
			// Usn is the contact's position in the fetched order as a string, so the third contact
			// gets "2"; the sort below can then reorder the list.
			contact.setUsn(String.valueOf(index++));
			if (pannel.allContacts == null)
				return null;
			if (pannel.allContacts != null) {
				pannel.allContacts.add(contact);
			}
		}
		if (pannel.allContacts != null) {
			Collections.sort(pannel.allContacts);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void v) {
		if (pannel.allContacts == null) {
			return;
		}

		if (pannel.infoLayout == null || pannel.listView == null) {
			return;
		}
		pannel.infoLayout.setVisibility(View.GONE);
		pannel.listView.setVisibility(View.VISIBLE);
		pannel.filterContacts(false);
		pannel.paused = true;
		pannel.loadPending = false;
	}
}
