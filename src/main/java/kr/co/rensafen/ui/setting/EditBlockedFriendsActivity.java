/*
 * Shows the user's blocked contacts as a checkable list and unblocks the checked ones. initViews
 * copies DataContainer's blocked list into blockedContacts once, binds it to an
 * InviteContactAdapter, and sets up a one-button bar and an empty-state view. Tapping a row
 * toggles the contact's checked flag and its membership in checkedContacts, and the checked count
 * drives the title subtitle and whether the bar shows. The unblock button shows the wait dialog
 * and starts EditBlockedFriendsDeleteRunnable on a new thread, while reloads go through
 * EditBlockedFriendsReloadRunnable on the UI thread. A receiver for the contact-change event is
 * registered only between onResume and onPause.
 */
package kr.co.rensafen.ui.setting;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.TitleLayer;
import kr.co.rensafen.ui.adapter.InviteContactAdapter;
import kr.co.rensafen.ui.data.DataContact;

@SuppressWarnings("deprecation")
public class EditBlockedFriendsActivity extends TTBaseActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TitleLayer.ActionListener {
	/**
	 * Holds the unblock button; it stays hidden until at least one row is checked, see
	 * updateBlockedCount.
	 */
	View buttonContainer;
	ListView listView = null;
	InviteContactAdapter adapter;
	/**
	 * Working copy of the blocked list; getContactForView indexes it directly with a ListView
	 * position, and unblockContact removes from it.
	 */
	LinkedList<DataContact> blockedContacts = null;
	/**
	 * Contacts checked so far, in tap order; its size is the count shown in the title subtitle.
	 */
	List<DataContact> checkedContacts = new LinkedList<DataContact>();
	Button leftButton;
	View emptyView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_manage_contact_list);
		
		initViews();
	}
	
	/**
	 * 화면을 최초 출력할 때의 초기화 작업을 수행한다.
	 */
	final void initViews() {
		// Each block below runs only while its field is still null, so a second initViews call
		// reuses the existing list, adapter and views and just refreshes.
		if (blockedContacts == null) {
			blockedContacts = new LinkedList<DataContact>();
			blockedContacts.clear();
			blockedContacts.addAll(DataContainer.getBlockedContactList());
		}
		
		if (listView == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			
			// This screen passes 2 as the adapter's third argument, where the hidden-friends
			// screen passes 1.
			adapter = new InviteContactAdapter(this, blockedContacts, 2);
			
			listView = (ListView)findViewById(R.id.edit_contact_list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
		
		if (buttonContainer == null) {
			buttonContainer = findViewById(R.id.ly_container_button);
			leftButton = (Button)findViewById(R.id.btn_left);
			leftButton.setText(R.string._button_unblock);
			leftButton.setOnClickListener(this);
			
			// The shared layout has two buttons; here the right button and the divider are hidden
			// so only unblock remains, and the whole bar starts hidden.
			buttonContainer.setVisibility(View.GONE);
			findViewById(R.id.btn_right).setVisibility(View.GONE);
			findViewById(R.id.btn_devider).setVisibility(View.GONE);
		}
		
		if (emptyView == null) {
			// The empty view's icon, detail text and button are hidden, leaving only a 17sp title.
			emptyView = findViewById(R.id.layoutNoItem);
			TextView textTitle = (TextView)emptyView.findViewById(R.id.textEmptyTitle);
			textTitle.setText(R.string._blocked_contact_not_exist);
			textTitle.setTypeface(null, Typeface.NORMAL);
			textTitle.setTextColor(getResources().getColor(R.color.gray_33));
			textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			emptyView.findViewById(R.id.layoutIcon).setVisibility(View.GONE);
			emptyView.findViewById(R.id.textEmptyDetail).setVisibility(View.GONE);
			emptyView.findViewById(R.id.buttonEmpty).setVisibility(View.GONE);
		}
		
		refreshList();
	}

	@Override
	public void onPause() {
		// Pairs with registerReceiver in onResume; unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered, so the two calls must
		// stay matched.
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		registerReceiver(receiver, intentFilter);
		super.onResume();
	}
	
	public void refreshList() {
		// runOnUiThread runs the reload at once on the main thread and posts it otherwise, so this
		// may be called from any thread.
		runOnUiThread(new EditBlockedFriendsReloadRunnable(this));
	}
	
	/**
	 * 대기 중이던 작업이 있으면 수행시킨다.
	 */
	void runPendingAction() {
		// Nothing runs while pendingAction is null.
		if (pendingAction != null) {
			pendingAction.run();
		}
	}
	
	/**
	 * 차단된 연락처에서 제거 작업을 수행하고 메모리에 보관된 리스트에서도 삭제한다.
	 */
	void unblockContact(DataContact contact) {
		// Updates the contact's stored state first, then drops it from the in-memory list; the
		// adapter is not notified here.
		ContactStateHelper.unblockContact(contact);
		blockedContacts.remove(contact);
	}
	
	/**
	 * 연락처 리스트의 특정 항목에 대해 지정된 View를 그려주기 위해 이용될 DataContact 객체를 구한다.
	 */
	DataContact getContactForView(View view) {
		// getPositionForView returns -1 for a view that is not in the list, and get(-1) then
		// throws IndexOutOfBoundsException, so the view must belong to a shown row.
		int position = listView.getPositionForView(view);
		return blockedContacts.get(position);
	}
	
	/**
	 * Optional task for runPendingAction; null means nothing is pending.
	 */
	Runnable pendingAction;
	
	private IntentFilter intentFilter = new IntentFilter(EventNames.contactChangeData);
	private BroadcastReceiver receiver = new EditBlockedFriendsReceiver(this);
	
	@Override
	public void onPostsUpdated(String postKey) {
	}
	
	/**
	 * 차단된 연락처가 없으면 빈 화면을 표시한다.
	 */
	void updateEmptyView() {
		if (blockedContacts.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void finish() {
		// Clears the checked flag on every contact still checked, so those DataContact objects are
		// not left marked after the screen closes.
		if (checkedContacts != null && checkedContacts.size() > 0) {
			for (DataContact dc : checkedContacts) {
				dc.setChecked(false);
			}
		}
		super.finish();
	}
	
	@Override
	public void onAction(int what, Object obj) {
		switch (what) {
		// Only action code 2 is handled; other codes do nothing.
		case 2:
			this.finish();
			break;
		}
	}
	
	@Override
	public void onRetry() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		setTitle(R.string._blocked_friend);
	}
	
	void updateBlockedCount(int count) {
		String s = "";
		// The subtitle caps at three digits: 42 shows "42", 999 shows "999", 1000 or more shows
		// "999+".
		if (count < 1000) {
			s = String.valueOf(count);
		} else {
			s = "999+";
		}
		setTitleWithSubtitle(getString(R.string._blocked_friend), s);
		// The bar appears only while at least one contact is checked.
		if (count > 0) {
			buttonContainer.setVisibility(View.VISIBLE);
		} else {
			buttonContainer.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DataContact contact = (DataContact)adapter.getItem(position);
		// Flag and checkedContacts membership flip together: a first tap on a row checks it and
		// adds it (count 1), a second tap unchecks and removes it (count 0, bar hidden).
		contact.setChecked(!contact.isChecked());
		if (checkedContacts.contains(contact)) {
			checkedContacts.remove(contact);
		} else {
			checkedContacts.add(contact);
		}
		adapter.notifyDataSetChanged();
		updateBlockedCount(checkedContacts.size());	
	}
	
	final View.OnClickListener clickListener = new EditBlockedFriendsUnblockClickListener(this);
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.btn_left:
			// Id 1 creates a WaitDialog in onCreateDialog; the unblock work then runs on a new
			// thread so the UI thread is not held while it runs.
			showDialog(1, null);
			new Thread(new EditBlockedFriendsDeleteRunnable(this)).start();
			break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog = new WaitDialog(this);
			break;
		}
		// Ids other than 1 fall back to the base class.
		if (dialog == null) {
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}
}
