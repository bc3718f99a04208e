/*
 * Lets the user tick contacts from the shared contact list and then start one of two background
 * tasks on them. onCreate copies the contacts without the user's own entry, binds the views,
 * splits the contacts into a favourite section and a friend section for an expandable list, and
 * restores any saved selection. Each tick is stored twice: in selectedContacts and in the checked
 * flag on the DataContact itself. The title count and the button bar follow the size of
 * selectedContacts. finish() resets every checked flag before the screen closes.
 */
package kr.co.rensafen.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.group.ContactExpandableAdapter;

public class EditFriendListActivity extends TTBaseActionBarActivity
		implements View.OnClickListener, ContactExpandableAdapter.ContactGroupCallback {

	// UI components
	private Button leftButton;
	private Button rightButton;
	private View buttonContainer;
	ExpandableListView friendListView;
	ContactExpandableAdapter friendAdapter;
	private View emptyLayout;

	// Data
	private String favoriteSectionName;
	private String friendSectionName;
	/**
	 * Section titles in display order. When the favourite section exists it comes first. Each
	 * title is a key into sectionContacts.
	 */
	private LinkedList<String> sectionNames = new LinkedList<String>();
	/**
	 * Maps a section title to its contacts. refreshSections fills it, and setupList hands it, with
	 * sectionNames, to the adapter.
	 */
	private Map<String, LinkedList<DataContact>> sectionContacts = new HashMap<String, LinkedList<DataContact>>();
	/**
	 * Every contact from DataContainer except the entry that isMyUsn() reports as the user's own.
	 */
	private List<DataContact> allContacts = new LinkedList<DataContact>();
	/**
	 * Contacts the user has ticked. onChildClick keeps this list in step with each contact's
	 * checked flag, and onSaveInstanceState saves it by USN.
	 */
	List<DataContact> selectedContacts = new LinkedList<DataContact>();

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_contact_list);

		// This call must come before setupList, because it fills allContacts and the two section
		// titles that refreshSections reads.
		onLoginRequested();

		// This call binds the buttons, the list and emptyLayout, which setupList then uses, so it
		// must also come before setupList.
		onLogoutRequested();

		setupList(savedInstanceState);
		// Cancel is the default result. Only the two action buttons in onClick change it to
		// RESULT_OK.
		setResult(RESULT_CANCELED);
	}

	private void onLoginRequested() {
		allContacts.clear();
		List<DataContact> copyList = new LinkedList<DataContact>();
		// The contacts are copied while the shared list's monitor is held, so the filtering loop
		// below walks a private copy and not the shared list.
		synchronized (DataContainer.getContactList()) {
			copyList.addAll(DataContainer.getContactList());
		}
		for (DataContact d : copyList) {
			if (d.isMyUsn())
				continue;
			allContacts.add(d);
		}
		copyList.clear();
		favoriteSectionName = getString(R.string.contact_section_favorite);
		friendSectionName = getString(R.string.friend);
	}

	private void onLogoutRequested() {
		friendListView = (ExpandableListView) findViewById(R.id.lv_invite_friend);
		leftButton = (Button) findViewById(R.id.buttonLeft);
		rightButton = (Button) findViewById(R.id.buttonRight);
		buttonContainer = findViewById(R.id.containerButton);
		
		// The shared empty-state layout is reused here: its title text is set and styled, and its
		// icon, detail text and button are hidden.
		emptyLayout = findViewById(R.id.layoutNoFriend);
		((TextView) emptyLayout.findViewById(R.id.textEmptyTitle))
		.setText(R.string.invite_empty_my_friends);
		((TextView) emptyLayout.findViewById(R.id.textEmptyTitle)).setTextColor(getResources().getColor(R.color.gray_33));
		((TextView) emptyLayout.findViewById(R.id.textEmptyTitle)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		emptyLayout.findViewById(R.id.layoutIcon).setVisibility(
				View.GONE);
		emptyLayout.findViewById(R.id.textEmptyDetail).setVisibility(View.GONE);
		emptyLayout.findViewById(R.id.buttonEmpty).setVisibility(
				View.GONE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only USNs are saved. setupList maps them back to contacts through
		// DataContainer.getContact.
		ArrayList<String> result = new ArrayList<String>();
		for (DataContact d : selectedContacts) {
			result.add(d.getUsn());
		}
		outState.putStringArrayList("selectResult", result);
	}

	private void setupList(Bundle savedInstanceState) {
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		// The sections must be built before the adapter is created from them.
		refreshSections();
		friendAdapter = new ContactExpandableAdapter(getApplicationContext(),
				sectionNames, sectionContacts, this);
		friendListView.setAdapter(friendAdapter);
		friendAdapter.notifyDataSetChanged();
		friendListView.setOnScrollListener(new FriendListScrollListener(this));
		friendListView.post(new FriendListRefresher(this));
		// Saved USNs that DataContainer no longer resolves are dropped without notice. For
		// example, if three were saved and one contact is gone, two are restored and the title
		// shows 2.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("selectResult")) {
			selectedContacts.clear();
			ArrayList<String> result = savedInstanceState
					.getStringArrayList("selectResult");
			for (String usn : result) {
				DataContact d = DataContainer.getContact(usn);
				if (d != null) {
					selectedContacts.add(d);
				}
			}
		}
		// This also runs when nothing was saved, so a first launch shows 0 in the title and hides
		// the button bar.
		updateSelectionCount(selectedContacts.size());
	}

	private void refreshSections() {
		sectionContacts.clear();
		sectionNames.clear();
		LinkedList<DataContact> favoriteSection = new LinkedList<DataContact>();
		LinkedList<DataContact> friendSection = new LinkedList<DataContact>();
		for (DataContact d : allContacts) {
			// FAVORITED contacts also go into the favourite section. Every contact goes into
			// the friend section, so a favourite is listed twice.
			if (d.hasState(DataContact.CONTACT_STATE_FAVORITED)) {
				favoriteSection.add(d);
			}
			friendSection.add(d);
		}
		// An empty section is never added. With no favourites, the friend section is group 0.
		if (favoriteSection.size() > 0) {
			sectionNames.add(favoriteSectionName);
			sectionContacts.put(favoriteSectionName, favoriteSection);
		}
		if (friendSection.size() > 0) {
			sectionNames.add(friendSectionName);
			sectionContacts.put(friendSectionName, friendSection);
		}
		// The empty state is shown only when there are no contacts at all.
		if (allContacts != null && allContacts.size() <= 0) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}

	}

	private void updateSelectionCount(int count) {
		String countString = "";
		// The title count is capped: 999 shows as "999", and 1000 or more shows as "999+".
		if (count < 1000) {
			countString = String.valueOf(count);
		} else {
			countString = "999+";
		}
		setTitleWithSubtitle(getString(R.string.edit_friends_list), countString);
		if (count > 0) {
			buttonContainer.setVisibility(View.VISIBLE);
		} else {
			buttonContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonLeft: {
			// The result is set and wait dialog 1 is shown before the task thread starts. The
			// right button starts RemoveContactsAltTask instead.
			setResult(RESULT_OK);
			showDialog(1, null);
			new Thread(new RemoveContactsTask(this)).start();
		}
			break;
		case R.id.buttonRight: {
			setResult(RESULT_OK);
			showDialog(1, null);
			new Thread(new RemoveContactsAltTask(this)).start();
		}
			break;
		default:
			break;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		// Id 1 is the wait dialog that onClick shows.
		case 1:
			dialog = new WaitDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
	}

	@Override
	public void onPostsUpdated(String groupId) {
	}

	@Override
	public void finish() {
		// The checked flag lives on the DataContact objects that come from DataContainer, not in
		// this activity, so it is reset here before the screen closes.
		if (selectedContacts != null && selectedContacts.size() > 0) {
			for (DataContact d : selectedContacts) {
				d.setChecked(false);
			}
		}
		super.finish();
	}

	@Override
	public void onRetry() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		setTitle(R.string.edit_friends_list);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onChildClick(int groupPosition, int childPosition) {
		DataContact contact = friendAdapter.getContact(groupPosition,
				childPosition);
		// The flag and the list are toggled together. The adapter is then notified so the check
		// marks redraw, and the count is updated.
		contact.setChecked(!contact.isChecked());
		if (selectedContacts.contains(contact))
			selectedContacts.remove(contact);
		else
			selectedContacts.add(contact);
		friendAdapter.notifyDataSetChanged();
		updateSelectionCount(selectedContacts.size());
	}
}
