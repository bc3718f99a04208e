/*
 * Contact picker panel made of a filter box, a multiple-choice contact list and a strip of picked
 * contacts. Typing is watched by a ContactTextWatcher, strip clicks go to a ContactPickedHandler,
 * and loading runs in a ContactInitTask; each is given this panel. filterContacts rebuilds
 * filteredContacts in place and notifies the adapter built on it. Tapping a row toggles the
 * contact in pickedList, then updates the strip's visibility and reports enabled state and count.
 * Loads are guarded by loadPending and paused, and getCheckedItems turns the picks into HugActions
 * for the current room.
 */
package kr.co.rensafen.hug.ui.widget;

import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.library.HangulUtils;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.adapter.SmsInviteAdapter;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.widget.ContactPickedList;
import kr.co.rensafen.ui.widget.TTEditText;

public class SourcePannelContact extends SourcePannelBase implements
		AdapterView.OnItemClickListener {

	/**
	 * Where the panel is used; SOCIAL caps the number of picks, CHAT_ROOM does not.
	 */
	public enum FROM {
		CHAT_ROOM, SOCIAL
	};

	private TTEditText filterEdit;
	/**
	 * Static, so it is shared by every panel instance; release cancels it, whichever instance set
	 * it.
	 */
	private static AsyncTask<Void, Void, Void> sharedLoadTask = null;
	private AsyncTask<Void, Void, Void> contactTask;
	ListView listView;
	private TextView noResultView;
	ContactPickedList pickedList;

	private FROM from = FROM.CHAT_ROOM;
	/**
	 * Number of items already attached in social mode, set by selectTab and subtracted from the
	 * pick limit of 5.
	 */
	private int alreadyAttached;
	SmsInviteAdapter adapter;
	LinearLayout infoLayout;

	String filterText;

	final int enabledValue = 1;
	final int disabledValue = 0;

	/**
	 * paused stops a load task from starting; loadPending stops a second load until it is cleared.
	 */
	boolean paused = false;
	boolean loadPending = false;
	protected List<DataContact> allContacts = new LinkedList<DataContact>();
	private List<DataContact> filteredContacts = new LinkedList<DataContact>();
	String lastFilter = null;

	public SourcePannelContact(View rootView, LayoutInflater inflater,
			int cateIndex, int subCateIndex) {
		super(SourceCategoryPannel.Source.Contact, rootView, inflater, cateIndex, subCateIndex);

		alreadyAttached = 0;
	}

	TextWatcher filterWatcher = new ContactTextWatcher(this);
	private ContactPickedList.ContactPickedClickListener pickedClickListener = new ContactPickedHandler(
			this);

	@Override
	public boolean initViews(View rootView, LayoutInflater inflater) {
		super.initViews(rootView, inflater);
		this.inflater = inflater;

		filterEdit = (TTEditText) rootView
				.findViewById(R.id.invite_contact_filter);
		filterEdit.addTextWatcher(filterWatcher);
		filterEdit.setHint(R.string.hint_search_friend);

		pickedList = (ContactPickedList) rootView
				.findViewById(R.id.contactPickedList);
		pickedList.setOnContactPickedClickListener(pickedClickListener);

		listView = (ListView) rootView.findViewById(R.id.InviteContactListView);
		noResultView = (TextView) rootView.findViewById(R.id.searchNoResult);

		// The adapter gets filteredContacts and the picked contacts; filterContacts notifies it
		// after changing filteredContacts.
		adapter = new SmsInviteAdapter(inflater, filteredContacts, pickedList.getContactList());
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setItemsCanFocus(false);
		// Multiple choice lets several rows be checked; with item focus off, row taps reach
		// onItemClick.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(this);

		infoLayout = (LinearLayout) rootView.findViewById(R.id.contact_list_info_layout);

		filterEdit.setVisibility(View.VISIBLE);
		// Hides the picked strip while it is empty.
		resetList();

		return false;
	}

	@Override
	public void onHide() {
        // Clears the filter text before the base class hides the panel.
        if (filterEdit != null)
            filterEdit.setText("");
		
		super.onHide();
	}

	@Override
	public void loadIfNeeded(String filter, Object... params) {
		// Registers the observer on every call, but starts a load only when none is pending.
		registerObserver();
		if (!loadPending) {
			loadPending = true;
			getCheckedEntry();
		}
	}

	final void loadMore() {

        // The no-results line, naming the filter, shows only when a nonempty filter matched
        // nothing, e.g. filter kim with zero matches; otherwise it is hidden.
        boolean hasFilter = filterText != null && filterText.length() > 0;
        boolean hasNoMatches = filteredContacts.size() == 0;

        if (hasFilter && hasNoMatches) {
            noResultView.setText(SessionManager.getContext().getString(R.string.no_results_found_for_, filterText));
            noResultView.setVisibility(View.VISIBLE);
        } else {
        	noResultView.setVisibility(View.GONE);
        }
    }

	final void filterContacts(boolean filter) {
	
		// These are null after release, so a late call does nothing.
		if (filteredContacts == null || allContacts == null || adapter == null)
			return;
	
		filteredContacts.clear();
	
		// filter false copies every contact; true keeps only those matching filterText.
		if (filter) {
			for (DataContact contact : allContacts) {
				if (matchesFilter(contact))
					filteredContacts.add(contact);
			}
		} else {
			filteredContacts.addAll(allContacts);
		}
	
		adapter.notifyDataSetChanged();
	}

	private boolean matchesFilter(DataContact c) {
	
		if (c != null) {
			// Searches the name joined to the phone number without hyphens, so a filter can hit
			// either, e.g. Kim and 010-1234 give Kim0101234; a non-negative result counts as a
			// match.
			String name = c.getName() + c.getDisplayPhoneNumberWithoutHyphen();
			return HangulUtils.findWithInitials(name, filterText, true) >= 0;
		}
		return false;
	}
    
	public void getCheckedEntry() {
		// When paused, clears loadPending so onShow can start the load later; otherwise starts a
		// ContactInitTask and keeps it so it can be cancelled.
		if (paused)
			loadPending = false;
		else
			contactTask = new ContactInitTask(this).execute((Void) null);
	}


	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DataContact contact = (DataContact) listView.getItemAtPosition(position);

		// Already picked: unpick the contact and flip the row's checkbox.
		if (pickedList.containsContact(contact)) {
			pickedList.removeContact(contact);
			bindListeners(view);

		} else if (from == FROM.CHAT_ROOM
				|| from == FROM.SOCIAL
				&& pickedList.getContactCount() < 5 - alreadyAttached) {

			// Reached always for CHAT_ROOM, and for SOCIAL only while picks are below 5 minus
			// alreadyAttached, since && binds tighter than ||; e.g. alreadyAttached 2 allows 3
			// picks, and a fourth shows the limit toast.
			pickedList.addContactWithImage(contact, false);
			bindListeners(view);

		} else {
			Toast.makeText(SessionManager.getContext(), R.string.social_post_attachment_contact_limit, Toast.LENGTH_SHORT).show();
		}
		// Refreshes the strip's visibility and sends the enabled state and count.
		resetList();
		fetchFeed();
	}

	@Override
	public List<HugAction> getCheckedItems() {

        // Builds one ContactHugAction per picked contact for DataContainer.currentRoomID, then
        // empties the picks and the filter, so a second call returns an empty list.
        List<HugAction> result = new LinkedList<HugAction>();
		for (DataContact contact : pickedList.getContactList())
			result.add(new HugAction.ContactHugAction(contact, DataContainer.currentRoomID));

		pickedList.clearContacts();
		filterEdit.setText("");

		return result;
	}

	public List<DataContact> reload() {
       
        // Returns the picked contacts without loading anything.
        return pickedList.getContactList();
    }
    
	@Override
	public void clearChecked() {
	
		// Unpicks everyone, redraws the rows so their checkboxes clear, and hides the strip.
		pickedList.clearContacts();
		adapter.notifyDataSetChanged();
		resetList();
	}
	
	@Override
	public void release() {
		
		// The base class is released first; then views, adapter, lists and tasks are dropped, and
		// the observer is unregistered last. Fields are nulled, so methods that use them without
		// null checks must not be called afterwards.
		super.release();
		if (filterEdit != null) {
			filterEdit.addTextWatcher(null);
			filterEdit = null;
		}

		if (filterWatcher != null)
			filterWatcher = null;

		if (listView != null) {
			listView.setAdapter(null);
			listView.setOnItemClickListener(null);
			listView.setOnScrollListener(null);
			listView = null;
		}
		
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}

		if (pickedList != null)
			pickedList.release();

		if (allContacts != null) {
			allContacts.clear();
			allContacts = null;
		}

		if (filteredContacts != null) {
			filteredContacts.clear();
			filteredContacts = null;
		}

		if (sharedLoadTask != null) {
			// cancel(true) may interrupt the background thread if it is running.
			sharedLoadTask.cancel(true);
			sharedLoadTask = null;
		}

		if (contactTask != null) {
			contactTask.cancel(true);
			contactTask = null;
		}
		
		unregisterObserver();
	}

	/** Row의 체크박스 상태를 반전한다 */
	private void bindListeners(View view) {
		if (view != null) {
			// Each row view must contain the invitecheckbox view.
			CheckBox check = (CheckBox) view.findViewById(R.id.invitecheckbox);
			boolean isChecked = check.isChecked();

			check.setChecked(!isChecked);
		}
	}

	final void resetList() {
		if (pickedList.getContactCount() > 0) {
			pickedList.setVisibility(View.VISIBLE);
		} else {
			pickedList.setVisibility(View.GONE);
		}
	}

	final void fetchFeed() {
		// e.g. with two picks the panel is enabled with count 2; with none it is disabled and no
		// count is sent.
		if (pickedList.getContactCount() > 0) {
			notifyEnabled(true);
			notifyCount(pickedList.getContactCount());
		}
		else {
			notifyEnabled(false);
		}
	}

	/**
	 * A Handler created without a looper uses the constructing thread's looper, so observer
	 * callbacks are posted to that thread.
	 */
	ContentObserver contactObserver = new ContactObserver(this, new Handler());

	private void registerObserver() {
		// true also delivers changes to URIs below the contacts URI.
		SessionManager.getContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
	}

	@Override
	protected void onShow() {
		// Starts a load when the panel is shown, unless one is pending or the panel is paused.
		if (loadPending == false && paused == false) {
			loadPending = true;
			getCheckedEntry();
		}
	}


	private void unregisterObserver() {
		SessionManager.getContext().getContentResolver().unregisterContentObserver(contactObserver);
	}

	public void resetChecked() {
		// Only when not paused: cancels the load task and drops allContacts, so a load must have
		// started first or contactTask is null.
		if (!paused) {
			contactTask.cancel(true);

			allContacts.clear();
			allContacts = null;
			contactTask = null;
		}
	}

	public void setSource(FROM from) {
		this.from = from;
	}

	public void selectTab(int tabPos) {
		// The tab position is stored as the count of items already attached, used by the social
		// pick limit.
		alreadyAttached = tabPos;
	}

}
