/*
 * Shows contacts grouped into folders in an expandable list, with a strip of picked contacts, a
 * no-result message, an optional empty view and a banner shown while scrolling. setData copies the
 * caller's lists, and applySearchFilter builds a fresh per-folder map through DataContainer.
 * updateContacts then swaps that map into folderContacts on the main thread; the adapter reads
 * this same map. Child clicks either toggle selection into the picked list or open a chat, dialog
 * or activity. Folder expansion is stored per folder and reapplied after each data change, and
 * release() stops the timer and drops views, adapter and listeners.
 */
package kr.co.rensafen.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.rensafen.Common;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.hug.ui.chatroom.view.AnybodyChatHelpActivity;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.adapter.FolderContactAdapter;
import kr.co.rensafen.ui.brand.ShowAllBrandListActivity;
import kr.co.rensafen.ui.data.DataContact;

public class ContactPickerView extends RelativeLayout implements AbsListView.OnScrollListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener {
	
	/**
	 * The adapter reports folders by ordinal and this class maps them back with Folder.values(),
	 * so reordering or inserting constants changes which folder each group resolves to.
	 */
	public static enum Folder {
		MY_INFO, NEW, BEST_FRIEND, RECOMMEND, MY_FAN, FACEBOOK, EMAIL, ETC, FRIEND, UNINSTALLED, UNINSTALLED_ADDRESS_FRIEND, OFFICIAL_ACCOUNT
	}
	
	public interface SelectionChangeListener {
		public void onSelectionChanged(int count);
	}
	
	public interface SearchListener {
		
	}
	
	public interface DataChangeListener {
		public void onDataChanged(ContactPickerView view, boolean empty);
	}
	
	public interface RightButtonListener {
		public void onRightButtonClick(View buttonView);
	}
	
	private ExpandableListView listView;
	private ContactPickedList pickedList;
	private ViewGroup indexContainer;
	/**
	 * Records for each folder whether its group should be expanded; applyExpandStates treats
	 * folders missing from the map as expanded.
	 */
	private HashMap<Folder, Boolean> expandStateMap;
	private TextView noResultText;
	private ViewGroup emptyContainer;
	private View emptyView;
	FolderContactAdapter adapter;
	
	FrameLayout tempChatBanner;
	
	SelectionChangeListener selectionListener;
	private SearchListener searchListener;
	private DataChangeListener dataChangeListener;
	
	/**
	 * The adapter is built on this same map, and the map also serves as the lock for swaps;
	 * LinkedHashMap keeps folders in insertion order.
	 */
	LinkedHashMap<Folder, ArrayList<DataContact>> folderContacts = new LinkedHashMap<Folder, ArrayList<DataContact>>();
	private ContactPickedList.ContactPickedClickListener pickedClickListener = new ContactToggleListener(this);
	
	ViewGroup headerContainer;
	ViewGroup footerContainer;
	private OnTouchListener touchListener = new TouchBlockListener(this);
	
	/**
	 * setExpandLimit sets this to 1 or Integer.MAX_VALUE; it holds 5 only until the first call.
	 */
	int expandLimit = 5;
	long lastUpdateTime = 0;
	String searchText = "";
	
	private TimerTask refreshTask = new ScrollTask(this);
	private Timer refreshTimer = new Timer("refreshDataTimer");
	
	public ContactPickerView(Context context) {
		super(context);
		initView(context);
	}
	
	public ContactPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public ContactPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Only stores the text; filtering happens through applySearchFilter.
	 */
	public void setSearchText(String text) {
		searchText = text;
	}
	
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflation must come first: bindViews looks up the children it adds, and setupListView
		// needs those fields bound.
		inflater.inflate(R.layout.view_contact_picker, this);
		createExpandStateMap();
		
		bindViews(context);
		setupListView(context);
		
		// Starts at once with a 100 ms period on the timer's own thread and keeps running until
		// release() cancels the timer.
		refreshTimer.schedule(refreshTask, 0, 100);
	}
	
	private void createExpandStateMap() {
		expandStateMap = new HashMap<Folder, Boolean>();
	}
	
	private void bindViews(Context context) {
		listView = (ExpandableListView) findViewById(android.R.id.list);
		pickedList = (ContactPickedList) findViewById(R.id.contactPickedList);
		
		tempChatBanner = (FrameLayout) findViewById(R.id.layout_help_tempchat);
		Button closeButton = (Button) tempChatBanner.findViewById(R.id.btnCloseTempchatBanner);
		// The close button on the banner is handled by a listener built from this view.
		closeButton.setOnClickListener(new HelpBannerClickListener(this));

		noResultText = (TextView) findViewById(R.id.searchNoResult);
		emptyContainer = (ViewGroup) findViewById(R.id.containerEmptyView);
		indexContainer = (ViewGroup) findViewById(R.id.layoutIndex);
		
		View trans = new View(context);
		trans.setBackgroundColor(android.graphics.Color.TRANSPARENT);
	}
	
	private void setupListView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = new FolderContactAdapter(inflater, folderContacts);
		
		headerContainer = new RelativeLayout(context);
		// Header and footer are wrapper layouts added once; callers insert views into them through
		// addHeaderLater and addFooterLater rather than adding list headers themselves.
		headerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		footerContainer = new RelativeLayout(context);
		footerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// Headers and footers are added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerContainer);
		listView.addFooterView(footerContainer);

		listView.setAdapter(adapter);
		
		listView.setOnGroupClickListener(this);
		listView.setOnChildClickListener(this);
		listView.setWillNotCacheDrawing(true);
		listView.setOnScrollListener(this);
		listView.setOnGroupExpandListener(this);
		adapter.notifyDataSetChanged();
		
		pickedList.setOnContactPickedClickListener(pickedClickListener);
		// Index touches go to the touch listener, and the container asks its parents not to
		// intercept them.
		indexContainer.setOnTouchListener(touchListener);
		indexContainer.requestDisallowInterceptTouchEvent(true);
	}
	
	void applySearchFilter(String filter) {
		// With no folders yet there is nothing to filter, so the call does nothing before setData.
		if(folderContacts.size() == 0) return;
		
		// Only the folder keys are copied, each with an empty list;
		// DataContainer.filterContactLists fills them for the filter, so the folder set and order
		// match the current data.
		LinkedHashMap<Folder, ArrayList<DataContact>> data = new LinkedHashMap<Folder, ArrayList<DataContact>>();
		synchronized(folderContacts) {
			for(Folder f : folderContacts.keySet()) {
				data.put(f, new ArrayList<DataContact>());
			}
		}
		DataContainer.filterContactLists(data, null, filter);
		
		// updateContacts touches views, so off the main thread it is posted to the view's handler;
		// when the view is detached getHandler() is null and the result is dropped.
		if(Looper.myLooper() == Looper.getMainLooper()) {
			updateContacts(data, filter);
		} else if(getHandler() != null) {
			getHandler().post(new FolderUpdateTask(this, data, filter));
		}
	}
	
	final void updateContacts(LinkedHashMap<Folder, ArrayList<DataContact>> data, String filter) {
		// release() nulls these, so an update posted before release that runs afterwards returns
		// here.
		if(adapter == null || folderContacts == null || noResultText == null || listView == null || indexContainer == null) return;
		
		boolean searching = !TextUtils.isEmpty(filter);
		synchronized(folderContacts) {
			if(adapter != null) {
				// Each old list is emptied, then the map takes data's lists by reference; clearing
				// data afterwards empties only its own key set and leaves the moved lists intact.
				for(Folder f : folderContacts.keySet()) {
					ArrayList<DataContact> list = folderContacts.get(f);
					if(list != null) list.clear();
				}
				folderContacts.clear();

				folderContacts.putAll(data);
				adapter.notifyDataSetChanged();
				data.clear();
			}
		}
		
		applyExpandStates();
		
		boolean empty = isResultEmpty();
		// A search that finds nothing shows the message with the filter text; every other case
		// hides it.
		if(searching && empty) {
			String msg = getResources().getString(R.string.no_results_found_for_, filter);
			noResultText.setText(msg);
			noResultText.setVisibility(View.VISIBLE);
		} else {
			noResultText.setVisibility(View.GONE);
		}
		
		// The empty view appears only when not searching; if the sole entry is a single MY_INFO
		// row its container gets an 80 dp top margin, otherwise the margin is reset to 0.
		if(!searching && empty) {
			if(emptyView != null) {
				int space = 0;
				
				if(folderContacts.containsKey(Folder.MY_INFO) && folderContacts.get(Folder.MY_INFO).size() == 1) {
					space = ViewUtils.dpToPx(getContext(), 80);
				};
				
				ViewGroup.MarginLayoutParams params = (MarginLayoutParams) emptyContainer.getLayoutParams();
				params.topMargin = space;
				emptyContainer.setLayoutParams(params);
				emptyView.setVisibility(View.VISIBLE);
			}
		} else {
			if(emptyView != null) emptyView.setVisibility(View.INVISIBLE);
		}
		
		// Listeners are told after every completed update, using the same emptiness rule as
		// isResultEmpty.
		if(dataChangeListener != null) dataChangeListener.onDataChanged(this, empty);
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change resets expandLimit to 1 before the empty view is adjusted.
		collapseToDefault();
		if(emptyView != null) setEmptyViewWithOrientation(newConfig.orientation);
	}
	
	private void setEmptyViewWithOrientation(int ori) {
		// In landscape every ImageView child of the empty view is hidden and the button gets the
		// landscape margin; portrait makes every child visible again. The empty view must be a
		// ViewGroup with a buttonEmpty child.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			for (int i = 0; i < ((ViewGroup) emptyView).getChildCount(); i++) {
				View child = ((ViewGroup) emptyView).getChildAt(i);
				if (child instanceof ImageView) {
					child.setVisibility(View.GONE);
				}
			}
			setEmptyViewMargin(true);
		} else {
			for (int i = 0; i < ((ViewGroup) emptyView).getChildCount(); i++) {
				View child = ((ViewGroup) emptyView).getChildAt(i);
				child.setVisibility(View.VISIBLE);
			}
			setEmptyViewMargin(false);
		}
	}
	
	private void setEmptyViewMargin(boolean landscape) {
		// Sets the top margin on the button's existing layout params object.
		ViewGroup.MarginLayoutParams params = (MarginLayoutParams) emptyView.findViewById(R.id.buttonEmpty).getLayoutParams();
		if (landscape) {
			params.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.list_empty_button_landscape_top_margin);
		} else {
			params.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.list_empty_button_portrait_top_margin);
		}
	}
	
	public void collapseToDefault() {
		setExpandLimit(false);
	}
	
	public void setExpandLimit(boolean showAll) {
		if(showAll) {
			expandLimit = Integer.MAX_VALUE;
		} else {
			expandLimit = 1;
		}
	}
	
	public void clearSearch() {
		// An empty filter goes through the same rebuild, so updateContacts runs with searching
		// false.
		applySearchFilter("");
	}
	
	private void focusList() {
		listView.requestFocus();
	}
	
	@Override
	public boolean onChildClick(ExpandableListView eListView, View v, int groupPosition, int childPosition, long id) {
		if(adapter != null) {
			focusList();
			
			// The adapter maps positions to a contact; a null contact ends the click with no
			// effect.
			DataContact contact = adapter.getContact(groupPosition, childPosition);
			if(contact == null) return false;
			
			// In selectable mode a click flips the check mark and mirrors it in the picked list.
			// The listener then receives the new picked count, and the strip's visibility is
			// updated.
			if(adapter.isSelectable()) {
				contact.setChecked(!contact.isChecked());
				if(contact.isChecked()) {
					pickedList.addContact(contact);
				} else {
					pickedList.removeContact(contact);
				}
				if(selectionListener != null) selectionListener.onSelectionChanged(getResultCount());

				updateSelectionCount();
				adapter.notifyDataSetChanged();
				
			} else {
				final Context context = getContext();
				// Otherwise the folder decides. Official accounts open the brand list. An anybody
				// friend opens a chat when notifications are enabled and hasState(1) is false; the
				// user's own contact enters its room directly. Everyone else gets dialog 3000 with
				// the contact in the bundle.
				Folder folder = Folder.values()[adapter.getFolderOrdinal(groupPosition)];
				if(folder == Folder.OFFICIAL_ACCOUNT) {
					Intent intent = new Intent(context, ShowAllBrandListActivity.class);
					getContext().startActivity(intent);
				} else if (Common.notificationEnabled && !contact.hasState(1) && contact.isAnybodyFriend()) {
					if (contact.isMyUsn()) {
						ChatNavigator.getInstance().enterChatRoom(context, contact.getUsn());
					} else {
						// The contact is registered with the connection if it is missing. A
						// failure is only logged, and the anybody chat room still opens.
						try {
							if (SessionManager.getConnection().getContact(contact.getUsn()) == null) {
								SessionManager.getConnection().updateContact(contact);
							}							
						} catch (Exception e) {
							e.printStackTrace();
							DebugLog.logToFileWithException("appdev", "Error occured ", e);
						}
						ChatNavigator.getInstance().openChatRoomAsAnybody(context, contact.getUsn());
			
					}
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("selectedContact", contact);
					((Activity) getContext()).showDialog(3000, bundle);
				}
			}
		}
		
		// Returning false leaves the list's own child-click handling in place.
		return false;
	}
	
	final void updateSelectionCount() {
		// Visibility is changed only when it differs: one or more picks show the strip, and zero
		// removes it from layout.
		if(pickedList.getContactCount() > 0) {
			if(pickedList.getVisibility() != View.VISIBLE) {
				pickedList.setVisibility(View.VISIBLE);
			}
		} else {
			if(pickedList.getVisibility() != View.GONE) {
				pickedList.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView eListView, View v, int groupPosition, long id) {
		// The folder is resolved from the adapter's ordinal; Folder.values() throws if the ordinal
		// is out of range.
		int ordinal = adapter.getFolderOrdinal(groupPosition);
		Folder folder = Folder.values()[ordinal];
		
		switch (folder) {
		// Clicking the NEW header marks its contacts as no longer new and empties the folder, then
		// reapplies expand states and sets the limit to 1.
		case NEW:
			synchronized(folderContacts) {
				ArrayList<DataContact> contacts = folderContacts.get(Folder.NEW);
				if(contacts != null && contacts.size() > 0) {
					for(DataContact contact : contacts) {
						contact.setNewContact(false);
					}
					contacts.clear();
					folderContacts.get(Folder.NEW).clear();
					adapter.notifyDataSetChanged();
					applyExpandStates();
					setExpandLimit(false);
				}
			}
			break;
			
		case UNINSTALLED_ADDRESS_FRIEND:
			// This header opens a help screen instead of toggling.
			Intent intent = new Intent(getContext(), AnybodyChatHelpActivity.class);
			getContext().startActivity(intent);
			break;

		default:
			// Other headers toggle only when the adapter shows empty folders; the new state is
			// stored before toggling, so applyExpandStates keeps it after later data updates.
			if(adapter.isShowEmptyFolders()) {
				if(expandStateMap.containsKey(folder)) {
					expandStateMap.remove(folder);
				}
				
				expandStateMap.put(folder, !eListView.isGroupExpanded(groupPosition));
				
				if(eListView.isGroupExpanded(groupPosition)) {
					eListView.collapseGroup(groupPosition);
				} else {
					eListView.expandGroup(groupPosition);
				}
			}
			break;
		}
		// Consuming every header click stops ExpandableListView's default toggle, so groups change
		// only through this method and applyExpandStates.
		return true;
	}
	
	public void applyExpandStates() {
		for(int i=0; i<adapter.getGroupCount(); i++) {
			// With empty folders shown, each group follows its stored state; otherwise every group
			// is forced open. Example: with map {FRIEND=false} and groups FRIEND and NEW, FRIEND
			// collapses and NEW is stored as true and expanded.
			if(adapter.isShowEmptyFolders()) {
				int ordinal = adapter.getFolderOrdinal(i);
				Folder folder = Folder.values()[ordinal];
				
				if(!expandStateMap.containsKey(folder)) {
					expandStateMap.put(folder, true);
				}
				
				if(expandStateMap.get(folder) && !listView.isGroupExpanded(i)) {
					listView.expandGroup(i);
				} else if(!expandStateMap.get(folder) && listView.isGroupExpanded(i)) {
					listView.collapseGroup(i);
				}
				
			} else if(!listView.isGroupExpanded(i)) {
				listView.expandGroup(i);
			}
		}
	}
	
	public List<DataContact> getResult() {
		return pickedList.getContactList();
	}
	
	public void setResult(ArrayList<DataContact> contacts) {
		for(DataContact contact : contacts) {
			contact.setChecked(true);
			pickedList.addContact(contact);
		}
		adapter.notifyDataSetChanged();
		updateSelectionCount();
	}
	
	public int getResultCount() {
		// Counts picked contacts, not listed ones.
		return pickedList.getContactCount();
	}
	
	public int getContactCount() {
		// FRIEND wins whenever its key is present, even with an empty list, and RECOMMEND counts
		// only when FRIEND is absent. Example: {RECOMMEND: 3} returns 3, but {FRIEND: 0,
		// RECOMMEND: 3} returns 0.
		if(folderContacts.containsKey(Folder.FRIEND)) {
			return (folderContacts.get(Folder.FRIEND) != null ? folderContacts.get(Folder.FRIEND).size() : 0);
		} else if(folderContacts.containsKey(Folder.RECOMMEND)) {
			return (folderContacts.get(Folder.RECOMMEND) != null ? folderContacts.get(Folder.RECOMMEND).size() : 0);
		}
		return 0;
	}

	public int getFolderCount(Folder f) {
		return folderContacts.containsKey(f) ? (folderContacts.get(f) != null ? folderContacts.get(f).size() : 0) : 0;
	}

	public int getGroupCount() {
		return (adapter != null ? adapter.getGroupCount() : 0);
	}

	public void setData(LinkedHashMap<Folder, ArrayList<DataContact>> data) {
		// Each folder gets its own copy of the caller's list, so clears in updateContacts leave
		// the caller's lists alone; the contact objects themselves are shared.
		synchronized(data) {
			folderContacts.clear();
			for(Folder f : data.keySet()) {
				folderContacts.put(f, new ArrayList<DataContact>(data.get(f)));
			}
		}
		applySearchFilter("");
		// All incoming contacts are unchecked first and the picked ones rechecked after, so
		// selections survive a reload; swapping the two steps would wipe the marks of picked
		// contacts that reappear in data.
		synchronized(data) {
			for(List<DataContact> contacts : data.values()) {
				for(DataContact contact : contacts) {
					contact.setChecked(false);
				}
			}
		}
		if(pickedList != null && pickedList.getContactList() != null && pickedList.getContactList().size() > 0) {
			synchronized(pickedList.getContactList()) {
				for(DataContact contact : pickedList.getContactList()) {
					contact.setChecked(true);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	public void clearSelection(boolean uncheckAll) {
		// Empties the picked strip; with uncheckAll the adapter is told to redraw.
		if(pickedList != null) pickedList.clearContacts();
		if(uncheckAll) adapter.notifyDataSetChanged();
	}

	public void setCheckable(boolean checkable) {
		if (adapter != null) {
			adapter.setSelectable(checkable);
		}
	}
	
	public void setExpandable(boolean expandable) {
		if(adapter != null) {
			adapter.setShowEmptyFolders(expandable);
		}
	}
	
	public void setSearchable(boolean searchable) {
		MarginLayoutParams params = (MarginLayoutParams) listView.getLayoutParams();
		// In searchable mode the list is offset 36 dp from the top; otherwise the offset is 0.
		params.topMargin = searchable ? ViewUtils.dpToPx(getContext(), 36) : 0;
		listView.setLayoutParams(params);
	}
	
	public void setEnableIndex(boolean enabled) {
	}
	
	public boolean isResultEmpty() {
		// Example: MY_INFO 1 and FRIEND 0 give a count of 1, which counts as empty; MY_INFO 1 and
		// FRIEND 1 give 2, which does not.
		int count = 0;
		for(List<DataContact> contacts : folderContacts.values()) {
			count += contacts.size();
		}
		
		if(count == 0) {
			return true;
		} else if(count == 1 && folderContacts.containsKey(Folder.MY_INFO) && folderContacts.get(Folder.MY_INFO).size() == 1) {
			// only the user's own entry is listed
			return true;
		}
		
		return false;
	}
	
	public HashMap<Folder, Boolean> getExpandState() {
		return expandStateMap;
	}

	public void setExpandState(HashMap<Folder, Boolean> states) {
		// Entries are copied into the existing map rather than keeping the caller's; after release
		// the map is null and only applyExpandStates runs.
		if (expandStateMap != null) {
			expandStateMap.clear();
			for (Folder state : states.keySet()) {
				expandStateMap.put(state, states.get(state));
			}
		}
		
		applyExpandStates();
	}
	
	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Stays hidden until updateContacts finds an empty result outside a search; the container
		// itself is made visible here.
		emptyView.setVisibility(View.INVISIBLE);
		emptyContainer.addView(emptyView, lp);
		
		emptyContainer.setVisibility(View.VISIBLE);
		setEmptyViewWithOrientation(emptyView.getContext().getResources().getConfiguration().orientation);
	}
	
	public int getHeaderViewsCount() {
		// Counts views inside the header wrapper, not the list's own headers, and returns 0 once
		// release has nulled listView.
		return (listView != null ? headerContainer.getChildCount() : 0);
	}
	
	public int getFooterViewsCount() {
		return (listView != null ? footerContainer.getChildCount() : 0);
	}
	
	public void addHeaderLater(View view) {
		// A view that already has a parent is ignored; otherwise a task posted to the wrapper adds
		// it on a later UI-thread pass. Removals are posted without this check.
		if(view.getParent() == null) {
			headerContainer.post(new AddTopViewTask(this, view));
		}
	}
	
	public void addFooterLater(View view) {
		if(view.getParent() == null) {
			footerContainer.post(new AddBottomViewTask(this, view));
		}
	}
	
	public void removeHeaderLater(View view) {
		headerContainer.post(new RemoveTopViewTask(this, view));
	}
	
	public void removeFooterLater(View view) {
		footerContainer.post(new RemoveBottomViewTask(this, view));
	}

	public ExpandableListAdapter getAdapter() {
		return adapter;
	}
	
	public void registerContextMenu(Activity activity) {
		activity.registerForContextMenu(listView);
	}

	public void registerContextMenu(Fragment fragment) {
		fragment.registerForContextMenu(listView);
	}
	
	public void setOnChangeSelectionListener(SelectionChangeListener listener) {
		selectionListener = listener;
	}
	
	public void setOnSearchListener(SearchListener listener) {
		searchListener = listener;
	}
	
	public void setOnChangeDataListener(DataChangeListener listener) {
		dataChangeListener = listener;
	}
	
	public void setOnItemRightButtonClickListener(RightButtonListener listener) {
		adapter.setListener(listener);
	}
	
	public void release() {
		// The timer is cancelled first, before the fields are nulled, so its periodic task stops.
		refreshTimer.cancel();
		
		if(listView != null) {
			listView.setOnGroupClickListener(null);
			listView.setOnGroupCollapseListener(null);
			listView.setOnGroupExpandListener(null);
			listView.setOnChildClickListener(null);
			listView = null;
		}
		
		if(adapter != null) {
			adapter.release();
			adapter = null;
		}
		
		if(indexContainer != null) {
			indexContainer.removeAllViews();
			indexContainer = null;
		}
		
		if(expandStateMap != null) {
			expandStateMap.clear();
			expandStateMap = null;
		}
		
		if(pickedList != null) {
			pickedList.release();
			pickedList = null;
		}
		
		selectionListener = null;
		searchListener = null;
		dataChangeListener = null;
		
		if(folderContacts != null) {
			for(List<DataContact> contacts : folderContacts.values()) {
				contacts.clear();
			}
			folderContacts.clear();
		}
		
		// pickedList is already null here, so only the uncheckAll branch could act; passing false
		// keeps it away from the now-null adapter.
		clearSelection(false);
	}
	
	@Override
	public void onGroupExpand(int groupPosition) {
	}
	
	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		
		// The group under the first visible row decides; out-of-range ordinals return early, and
		// any exception is only printed.
		int flatPosition = listView.getFirstVisiblePosition();
		long packed = listView.getExpandableListPosition(flatPosition);
		int group = ExpandableListView.getPackedPositionGroup(packed);
		
		try {
			int ordinal = adapter.getFolderOrdinal(group);
			if(ordinal < 0 || ordinal >= Folder.values().length)
				return;
			
			Folder folder = Folder.values()[ordinal];
			Context context = getContext();
			
			// While the preference flag is true, the banner slides up when the uninstalled
			// address-friend group reaches the top and DataContainer reports such contacts to
			// show; it does so only if hidden, and it is never hidden here.
			if (PrefManager.getInstance().getBoolean2(context, "clicktochat.help.banner", true)) {
				if (folder == Folder.UNINSTALLED_ADDRESS_FRIEND &&
						DataContainer.showAddressbookFriend() &&
						DataContainer.hasUninstallAddressContacts()) {
					if (tempChatBanner.getVisibility() != View.VISIBLE) {
						tempChatBanner.setVisibility(View.VISIBLE);
						
						Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_up);
						tempChatBanner.setAnimation(anim);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Touch scrolling or flinging moves focus to the list.
		switch(scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			focusList();
		}
	}
	
}
