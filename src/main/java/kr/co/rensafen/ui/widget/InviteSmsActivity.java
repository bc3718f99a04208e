/*
 * The ContactPickedList holds the picks; selectedContacts is a copy of it that the
 * SmsInviteAdapter reads to mark rows, and shownContacts is the filtered view of contacts that the
 * rows index into. A tap on a row toggles that contact in the picked list, enables sending only
 * when something is picked, then refreshSelection copies the picks again and updates the remaining
 * count. ContactInitTask is started only after every view and listener is wired.
 */
package kr.co.rensafen.ui.widget;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.ui.adapter.SmsInviteAdapter;
import kr.co.rensafen.ui.data.DataContact;

/**
 * Picks address-book contacts to invite by SMS (friends' invite, club invite). At most
 * "remainCount" may be picked (a negative count leaves it open); numbers in "invitedList" are left
 * out. The picked numbers go back as "phoneNumbers", joined by commas.
 */
public class InviteSmsActivity extends TTBaseActionBarActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	View progressView;
	ListView listView;
	ContactPickedList pickedList;
	TextView remainView;
	Button sendButton;
	EditText searchEdit;
	/**
	 * Full list that search filters into shownContacts.
	 */
	final ArrayList<DataContact> contacts = new ArrayList<DataContact>();
	final ArrayList<DataContact> shownContacts = new ArrayList<DataContact>();
	final ArrayList<DataContact> selectedContacts = new ArrayList<DataContact>();
	SmsInviteAdapter contactAdapter;
	boolean excludeMode = false;
	ArrayList<String> excludeList;
	/**
	 * A negative value means no limit; 0 blocks every new pick.
	 */
	int remainCount = -1;
	String currentText = "";
	String lastText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_sms);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		setTitle(title != null ? title : getString(R.string.select_contact_for_invite));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Absent extra gives -1, so the pick count is left open.
		remainCount = intent.getIntExtra("remainCount", -1);
		excludeList = intent.getStringArrayListExtra("invitedList");
		excludeMode = intent.getBooleanExtra("fromClubs", false);

		progressView = findViewById(R.id.invite_sms_progress);
		listView = (ListView) findViewById(R.id.invite_sms_list);
		pickedList = (ContactPickedList) findViewById(R.id.invite_sms_picked_list);
		remainView = (TextView) findViewById(R.id.invite_sms_remain_text);
		sendButton = (Button) findViewById(R.id.invite_sms_send_btn);
		searchEdit = (EditText) findViewById(R.id.invite_sms_search_edit);

		// The adapter is handed these lists themselves, so changes to them show after
		// notifyDataSetChanged.
		contactAdapter = new SmsInviteAdapter(LayoutInflater.from(this), shownContacts, selectedContacts);
		listView.setAdapter(contactAdapter);
		listView.setOnItemClickListener(this);
		pickedList.setOnContactPickedClickListener(new ContactPickedHandler(this));
		searchEdit.addTextChangedListener(new InputTextWatcher(this));
		sendButton.setOnClickListener(this);
		setButtonEnabled(false);
		// Runs before any pick so the counter starts full, for example "5/5", or is hidden when
		// there is no limit.
		refreshSelection();
		new ContactInitTask(this).execute();
	}

	/** filtered: only the contacts whose name or number holds the search text. */
	void search(boolean filtered) {
		shownContacts.clear();
		for (DataContact c : contacts) {
			// An empty search text is contained in every string, so every contact with a name or
			// number passes.
			if (!filtered || matches(c, currentText.trim())) {
				shownContacts.add(c);
			}
		}
		contactAdapter.notifyDataSetChanged();
	}

	private static boolean matches(DataContact c, String text) {
		String name = c.getName();
		String phone = c.getDisplayPhoneNumber();
		// Only the name is compared without case; the number must contain the text exactly as
		// typed.
		return (name != null && name.toLowerCase().contains(text.toLowerCase())) || (phone != null && phone.contains(text));
	}

	void setButtonEnabled(boolean enabled) {
		sendButton.setEnabled(enabled);
	}

	/** Keeps the adapter's marks in step with the picked list and shows how many may still be picked. */
	void refreshSelection() {
		selectedContacts.clear();
		selectedContacts.addAll(pickedList.getContactList());
		contactAdapter.notifyDataSetChanged();
		if (remainCount >= 0) {
			// Example: remainCount 5 with 2 picked shows "3/5".
			remainView.setText((remainCount - selectedContacts.size()) + "/" + remainCount);
		} else {
			remainView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes shownContacts, the filtered list, not contacts.
		DataContact contact = shownContacts.get(position);
		if (pickedList.containsContact(contact)) {
			pickedList.removeContact(contact);
		} else if (remainCount < 0 || pickedList.getContactCount() < remainCount) {
			pickedList.addContact(contact);
		}
		setButtonEnabled(pickedList.getContactCount() > 0);
		refreshSelection();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.invite_sms_send_btn) {
			List<String> numbers = new ArrayList<String>();
			for (DataContact c : pickedList.getContactList()) {
				// Sends the MDN of each pick, not its display number, joined with commas; the
				// button is enabled only while at least one contact is picked.
				numbers.add(c.getMdn());
			}
			setResult(RESULT_OK, new Intent().putExtra("phoneNumbers", TextUtils.join(",", numbers)));
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRetry() {
	}

	@Override
	public void onPostsUpdated(String contactId) {
	}
}
