/*
 * Shows hidden contacts as a checkable list with two actions on the checked ones: the left button
 * blocks them and the right button unhides them. initViews copies DataContainer's hidden list once
 * into hiddenContacts, binds it to an InviteContactAdapter with third argument 1, and sets up the
 * button bar and empty view. Row taps toggle each contact's checked flag and its membership in
 * checkedContacts, and the checked count sets the title subtitle and shows or hides the bar. Each
 * button shows the wait dialog and starts its own runnable on a new thread; list reloads run
 * through EditHiddenFriendsReloadRunnable on the UI thread, and a contact-change receiver is
 * registered only while the activity is resumed.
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
public class EditHiddenFriendsActivity extends TTBaseActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TitleLayer.ActionListener {
	View buttonContainer;
	ListView listView;
	InviteContactAdapter adapter;
	/**
	 * Working copy of the hidden list; ListView positions index straight into it, and both
	 * unhideContact and blockContact remove from it.
	 */
	LinkedList<DataContact> hiddenContacts;
	/**
	 * Checked contacts in tap order; finish clears their flags and its size is the title count.
	 */
	List<DataContact> checkedContacts = new LinkedList<DataContact>();
	Button leftButton, rightButton;
	View emptyView;
	/**
	 * Task run by runPendingAction; null means none is pending.
	 */
	Runnable pendingAction = null;
	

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
		// The null checks let initViews run more than once: lists and views are created on the
		// first call, and later calls only refresh.
		if (hiddenContacts == null) {
			hiddenContacts = new LinkedList<DataContact>();
			hiddenContacts.clear();
			hiddenContacts.addAll(DataContainer.getHiddenContactList());
		}
		if (listView == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			adapter = new InviteContactAdapter(this, hiddenContacts, 1);
			listView = (ListView)findViewById(R.id.edit_contact_list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
		if (buttonContainer == null) {
			buttonContainer = findViewById(R.id.ly_container_button);
			leftButton = (Button)findViewById(R.id.btn_left);
			rightButton = (Button)findViewById(R.id.btn_right);
			// Unlike the blocked-friends screen both buttons stay in the bar: left is block, right
			// is unhide, and both are routed to onClick.
			leftButton.setText(R.string._button_block);
			rightButton.setText(R.string.unhide);
			leftButton.setOnClickListener(this);
			rightButton.setOnClickListener(this);
			// The bar starts hidden and appears once a row is checked.
			buttonContainer.setVisibility(View.GONE);
		}
		if (emptyView == null) {
			emptyView = findViewById(R.id.layoutNoItem);
			TextView textTitle = (TextView)emptyView.findViewById(R.id.textEmptyTitle);
			textTitle.setText(R.string._hidden_contact_not_exist);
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
		// Pairs with registration in onResume; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(receiver);
		
		super.onPause();
	}

	@Override
	public void onResume() {
		registerReceiver(receiver, intentFilter);
		
		super.onResume();
	}
	
	public void refreshList() {
		// runOnUiThread runs the reload directly on the main thread and posts it otherwise, so
		// this can be called from any thread.
		runOnUiThread(new EditHiddenFriendsReloadRunnable(this));
	}
	
	/**
	 * 대기 중이던 작업이 있으면 수행시킨다.
	 */
	void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
		}
	}
	
	/**
	 * 숨겨진 연락처가 없으면 빈 화면을 표시한다.
	 */
	void updateEmptyView() {
		if (hiddenContacts.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 숨겨진 연락처에서 해제한다.
	 */
	void unhideContact(DataContact contact) {
		// Updates the contact's stored state, then removes it from the local list; the adapter is
		// not notified here.
		ContactStateHelper.unhideContact(contact);
		hiddenContacts.remove(contact);
	}
	
	/**
	 * 숨겨진 연락처에서 해제한다. 또한 메모리에 임시로 보관 중이던 리스트에서도 삭제한다.
	 */
	void blockContact(DataContact contact) {
		// Calls ContactStateHelper.blockContact, not unhideContact, then drops the contact from
		// hiddenContacts so it leaves this list.
		ContactStateHelper.blockContact(contact);
		hiddenContacts.remove(contact);
	}
	
	/**
	 * 연락처 리스트의 특정 아이템에 대해 지정된 View를 그려주기 위해 이용할 DataContact 객체를 구한다.
	 */
	DataContact getContactForView(View view) {
		// A view outside the list gives position -1, and get(-1) throws IndexOutOfBoundsException.
		int position = listView.getPositionForView(view);
		return hiddenContacts.get(position);
	}
	
	private IntentFilter intentFilter = new IntentFilter(EventNames.contactChangeData);
	private BroadcastReceiver receiver = new EditHiddenFriendsReceiver(this);
	
	@Override
	public void onPostsUpdated(String postKey) {
	}
	
	@Override
	public void finish() {
		// Unchecks every contact still in checkedContacts before closing so none stays marked.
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
		// Code 2 closes the screen; other codes are ignored.
		case 2:
			this.finish();
			break;
		}
	}
	
	@Override
	public void onRetry() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		setTitle(R.string.hidden_friend);
	}
	
	void updateHiddenCount(int count) {
		String title = "";
		// Example: 5 checked shows "5"; 1000 or more shows "999+".
		if (count < 1000) {
			title = String.valueOf(count);
		} else {
			title = "999+";
		}
		setTitleWithSubtitle(getString(R.string.hidden_friend), title);
		// The bar is visible only while at least one contact is checked.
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
		// Flag and list membership flip together: tapping an unchecked row checks it and adds it
		// (count rises by one), tapping it again unchecks and removes it.
		contact.setChecked(!contact.isChecked());
		if (checkedContacts.contains(contact)) {
			checkedContacts.remove(contact);
		} else {
			checkedContacts.add(contact);
		}
		adapter.notifyDataSetChanged();
		updateHiddenCount(checkedContacts.size());
	}
	
	final View.OnClickListener rightClickListener = new EditHiddenFriendsUnhideClickListener(this);
	
	final View.OnClickListener leftClickListener = new EditHiddenFriendsRemoveClickListener(this);
	
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.btn_left:
			// Both buttons show WaitDialog id 1 first; left runs the block work in
			// EditHiddenFriendsDeleteRunnable, right runs the unhide work in
			// RemoveCheckedRunnable, each on a new thread.
			showDialog(1, null);
			new Thread(new EditHiddenFriendsDeleteRunnable(this)).start();
			break;
		case R.id.btn_right:		
			showDialog(1, null);
			new Thread(new RemoveCheckedRunnable(this)).start();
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
