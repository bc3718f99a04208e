/*
 * Fragment for the contacts tab. It inflates its layout, finds the ContactPickerView, gives it two
 * empty-state views and six empty folders, and then drives that picker from tab, menu and search
 * events. Long-pressing a contact row builds a context menu whose item ids 257 to 263 are read
 * back in onContextItemSelected, where they start chat, call, profile, shortcut, favorite, hide or
 * block actions. Search text from the SearchView is pushed into the picker on each change, and
 * SearchMenuListener resets it when the search item collapses. The pickerView field is state
 * shared with the listeners in this package, and releasePicker sets it to null.
 */
package kr.co.rensafen.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.voip.SoraEngineDriver;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.ui.AddFriendActivity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessengerMain;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.setting.ProfileEditActivity;

public class ContactFragmentFactory extends FragmentMain implements
		SearchView.OnQueryTextListener {
	private MenuItem searchMenuItem;
	/**
	 * Created together with the fragment, so it already exists when initEmptyViews attaches it to
	 * the empty view's button.
	 */
	private android.view.View.OnClickListener addFriendClickListener = new AddFriendClickListener(this);
	/**
	 * Set in initEmptyViews and cleared by releasePicker. Package listeners read it directly, so
	 * it is null before onCreateView and after a release.
	 */
	ContactPickerView pickerView;
	/**
	 * This field and searchMenuItem are set only by setupSearchView, and stay null until the host
	 * calls it. collapseSearch and onOptionsItemSelected check for null before using them.
	 */
	private SearchView searchView;
	/**
	 * Second empty-state view, with a hide button. ContactPickerChangeListener adds or removes it
	 * as a picker header.
	 */
	View tempChatEmptyView;

	public ContactFragmentFactory() {
	}

	public ContactFragmentFactory(
			kr.co.rensafen.ui.widget.FragmentMain.Tab tab) {
		this.tab = tab;
	}

	public static ContactFragmentFactory newInstance(
			kr.co.rensafen.ui.widget.FragmentMain.Tab tab) {
		return new ContactFragmentFactory(tab);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(false);
		// Inflated without a parent, so the container's layout params are not applied here. The
		// fragment framework attaches the returned view.
		contentView = inflater.inflate(
				kr.co.rensafen.R.layout.attach_mainpage_tab_contact, null);
		// Must come after contentView is set, because initEmptyViews looks up the picker inside
		// it.
		initViews();
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Paging is turned off only while the host activity exists and is not finishing. The cast
		// requires the host to be MessengerMain.
		if (getActivity() != null && !getActivity().isFinishing())
			((MessengerMain) getActivity()).setPagingEnabled(false);
		pickerView.setExpandLimit(true);
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * The key is simply the contact's usn. Chat entry and shortcut creation both use it, so
	 * changing this changes both.
	 */
	public static String getContactKey(DataContact contact) {
		return getContactUsn(contact);
	}

	public static String getContactUsn(DataContact contact) {
		return contact.getUsn();
	}

	/**
	 * A contact without a key opens nothing. An IllegalStateException is shown as a long toast
	 * and is not rethrown.
	 */
	private void openChat(DataContact contact) {
		try {
			String key = getContactKey(contact);
			// A null usn skips navigation silently.
			if (key != null)
				ChatNavigator.getInstance().enterChatRoom(getActivity(), key);
		} catch (IllegalStateException e) {
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Flips state bit 256, the same bit onCreateContextMenu reads to choose between the
	 * add-favorite and remove-favorite labels.
	 */
	private void toggleFavorite(DataContact contact) {
		if (!contact.hasState(256))
			ContactStateHelper.lockContact(contact);
		else
			ContactStateHelper.unlockContact(contact);
	}

	/**
	 * Passes the contact as a serializable extra under selectedContact to the activity's dialog
	 * 2004, so the activity has to read that same key.
	 */
	private void showHideDialog(DataContact contact) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("selectedContact", contact);
		getActivity().showDialog(2004, bundle);
	}

	/**
	 * Same bundle layout as showHideDialog, sent to dialog 2003.
	 */
	private void showBlockDialog(DataContact contact) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("selectedContact", contact);
		getActivity().showDialog(2003, bundle);
	}

	private void initNothing() {
	}

	/**
	 * Builds two empty-state views. The first becomes the picker's own empty view.
	 * tempChatEmptyView is kept in a field so ContactPickerChangeListener can show it as a header.
	 */
	private void initEmptyViews() {
		pickerView = (ContactPickerView) contentView
				.findViewById(kr.co.rensafen.R.id.viewContactPicker);
		View view = getActivity().getLayoutInflater().inflate(
				kr.co.rensafen.R.layout.view_list_empty, null);
		view.findViewById(kr.co.rensafen.R.id.buttonEmpty)
				.setOnClickListener(addFriendClickListener);
		((ImageView) view.findViewById(kr.co.rensafen.R.id.iconInvite))
				.setImageResource(kr.co.rensafen.R.drawable.icon_empty_friend);
		((TextView) view.findViewById(kr.co.rensafen.R.id.textEmptyTitle))
				.setText(kr.co.rensafen.R.string.empty_my_friends);
		((TextView) view.findViewById(kr.co.rensafen.R.id.textEmptyDetail))
				.setText(kr.co.rensafen.R.string.invite_your_contacts);
		((Button) view.findViewById(kr.co.rensafen.R.id.buttonEmpty))
				.setText(kr.co.rensafen.R.string.add_friends_for_empty_button);
		pickerView.setEmptyView(view);
		tempChatEmptyView = getActivity().getLayoutInflater().inflate(
				kr.co.rensafen.R.layout.view_list_empty_with_temp_chat, null);
		((TextView) tempChatEmptyView
				.findViewById(kr.co.rensafen.R.id.textEmptyTitle))
				.setText(kr.co.rensafen.R.string.empty_my_friends);
		((TextView) tempChatEmptyView
				.findViewById(kr.co.rensafen.R.id.textEmptyDetail))
				.setText(kr.co.rensafen.R.string.invite_your_contacts);
		((Button) tempChatEmptyView
				.findViewById(kr.co.rensafen.R.id.buttonEmpty))
				.setText(kr.co.rensafen.R.string.add_friends_for_empty_button);
		((Button) tempChatEmptyView
				.findViewById(kr.co.rensafen.R.id.buttonEmpty))
				.setOnClickListener(new AddFriendLogClickListener(this));
		((ImageView) tempChatEmptyView
				.findViewById(kr.co.rensafen.R.id.btn_hide_layout))
				.setOnClickListener(new HideBannerClickListener2(this));
	}

	/**
	 * The change listener is attached before setData, so it is already in place for any change
	 * that setData reports.
	 */
	private void initDataList() {
		pickerView
				.setOnChangeDataListener(new ContactPickerChangeListener(this));
		// A LinkedHashMap keeps insertion order, so iterating over the six folders follows the
		// order below. Each folder starts as an empty list.
		LinkedHashMap folders = new LinkedHashMap();
		folders.put(
				kr.co.rensafen.ui.widget.ContactPickerView.Folder.MY_INFO,
				new ArrayList());
		folders.put(
				kr.co.rensafen.ui.widget.ContactPickerView.Folder.NEW,
				new ArrayList());
		folders
				.put(kr.co.rensafen.ui.widget.ContactPickerView.Folder.BEST_FRIEND,
						new ArrayList());
		folders
				.put(kr.co.rensafen.ui.widget.ContactPickerView.Folder.OFFICIAL_ACCOUNT,
						new ArrayList());
		folders.put(
				kr.co.rensafen.ui.widget.ContactPickerView.Folder.FRIEND,
				new ArrayList());
		folders
				.put(kr.co.rensafen.ui.widget.ContactPickerView.Folder.UNINSTALLED_ADDRESS_FRIEND,
						new ArrayList());
		pickerView.setData(folders);
		pickerView.setCheckable(false);
		pickerView.setExpandable(true);
		pickerView.registerContextMenu(getActivity());
	}

	/**
	 * Sets the action bar badge to the new-badge string when DataContainer.recommendedCount is
	 * nonzero and clears it when the count is 0. The title update is skipped if the activity is
	 * gone, and the count is returned in every case.
	 */
	protected int updateRecommendedBadge() {
		if (DataContainer.recommendedCount == 0) {
			if (getActivity() != null && !getActivity().isFinishing())
				((MessengerMain) getActivity()).updateActionBarTitle(null, null);
		} else if (getActivity() != null && !getActivity().isFinishing())
			((MessengerMain) getActivity()).updateActionBarTitle(null,
					getString(kr.co.rensafen.R.string.pref_new_badge));
		return DataContainer.recommendedCount;
	}

	/**
	 * Order matters: initEmptyViews assigns pickerView, and initDataList then uses it.
	 */
	protected void initViews() {
		initNothing();
		initEmptyViews();
		initDataList();
	}

	@Override
	public void onTabShown() {
		// Clears any search text before refreshing, so the tab reopens with the unfiltered list.
		pickerView.setSearchText("");
		refreshPicker();
		pickerView.setExpandLimit(true);
	}

	@Override
	public void onTabArguments(int code, Bundle bundle) {
		// Only code 2 is handled; it collapses the picker's folders to their default state. The
		// null check covers the case where releasePicker has already run.
		switch (code) {
		case 2:
			if (pickerView != null)
				pickerView.collapseToDefault();
			break;
		}
	}

	/**
	 * After this call, methods that use pickerView without a check, such as refreshPicker,
	 * onTabShown and onQueryTextChange's inner calls, would hit a null picker.
	 */
	public void releasePicker() {
		if (pickerView != null) {
			pickerView.release();
			pickerView = null;
		}
	}

	@Override
	public boolean onBackPressed() {
		clearNewContactFlags();
		// Returns false, so the back press is not consumed here even though the new flags are
		// cleared.
		return false;
	}

	private void clearNewContactFlags() {
		List list = DataContainer.getContactList();
		// Holds the list's monitor for the whole loop, so other code that synchronizes on the same
		// list cannot change it mid-iteration.
		synchronized (list) {
			DataContact contact;
			// The body fetches each contact and the update clause then clears its new flag, so
			// every element is visited exactly once. The cast requires every element to be a
			// DataContact.
			for (Iterator iterator = list.iterator(); iterator.hasNext(); contact
					.setNewContact(false))
				contact = (DataContact) iterator.next();

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateRecommendedBadge();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			android.view.ContextMenu.ContextMenuInfo menuInfo) {
		if (!(menuInfo instanceof ExpandableListView.ExpandableListContextMenuInfo))
			return;
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		int type = ExpandableListView
				.getPackedPositionType(info.packedPosition);
		int groupPosition = ExpandableListView
				.getPackedPositionGroup(info.packedPosition);
		int childPosition = ExpandableListView
				.getPackedPositionChild(info.packedPosition);
		// Only child rows get a menu, group rows none.
		switch (type) {
		default:
			return;
		case ExpandableListView.PACKED_POSITION_TYPE_CHILD:
			Object child = pickerView.getAdapter().getChild(groupPosition, childPosition);
			if (!(child instanceof DataContact))
				return;
			DataContact contact = (DataContact) child;
			menu.clear();
			// The own row gets send-to-me, profile and shortcut items. Another contact gets items
			// only when state bit 1 is set; otherwise the menu stays cleared and empty.
			if (contact.isMyUsn()) {
				menu.setHeaderTitle(contact.getName());
				menu.add(0, 257, 0,
						kr.co.rensafen.R.string.send_to_me);
				menu.add(0, 258, 0,
						kr.co.rensafen.R.string.setting_profile);
				menu.add(0, 259, 0,
						kr.co.rensafen.R.string.make_shortcut);
			} else if (contact.hasState(1)) {
				menu.setHeaderTitle(contact.getName());
				// A brand-buddy service contact gets a single participate item under id 257 in
				// place of chat and free call, so selecting it still goes through openChat.
				if (contact.isServiceContact() != kr.co.rensafen.Common.ServiceType.SERVICE_BRANDBUDDY) {
					menu.add(0, 257, 0,
							kr.co.rensafen.R.string.do_chat);
					menu.add(0, 258, 0,
							kr.co.rensafen.R.string.chatpopup_free_call);
				} else {
					menu
							.add(0,
									257,
									0,
									kr.co.rensafen.R.string.brandbuddy_participate);
				}
				// Id 261 is used for both labels, because selecting it just toggles the favorite
				// state.
				menu.add(0, 261, 0,
						contact.hasState(256) ? kr.co.rensafen.R.string.remove_favorite
								: kr.co.rensafen.R.string.add_favorite);
				menu.add(0, 262, 0, kr.co.rensafen.R.string.hiding);
				menu.add(0, 263, 0, kr.co.rensafen.R.string.blocking);
				menu.add(0, 259, 0,
						kr.co.rensafen.R.string.make_shortcut);
			}
			return;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The ids must match those added in onCreateContextMenu: 257 chat, 258 profile or call,
		// 259 shortcut, 261 favorite, 262 hide and 263 block.
		android.widget.ExpandableListView.ExpandableListContextMenuInfo info = (android.widget.ExpandableListView.ExpandableListContextMenuInfo) item
				.getMenuInfo();
		// Group positions return true, so the event counts as handled even though no action runs.
		if (ExpandableListView
				.getPackedPositionType(info.packedPosition) != ExpandableListView.PACKED_POSITION_TYPE_CHILD)
			return true;
		int groupPosition = ExpandableListView
				.getPackedPositionGroup(info.packedPosition);
		int childPosition = ExpandableListView
				.getPackedPositionChild(info.packedPosition);
		// The contact is looked up again from the adapter at the packed position instead of being
		// kept from menu creation.
		Object child = pickerView.getAdapter().getChild(groupPosition, childPosition);
		if (child == null)
			return false;
		if (!(child instanceof DataContact))
			return false;
		DataContact contact = (DataContact) child;
		switch (item.getItemId()) {
		default:
			break;
		case 259:
			CommonUtils.createShortcut(getActivity(), contact.getName(),
					getContactKey(contact));
			break;
		case 257:
			openChat(contact);
			break;
		case 258:
			// For the user's own row, 258 opens profile editing, which matches the label set in
			// onCreateContextMenu.
			if (contact.isMyUsn()) {
				Intent intent = new Intent(getActivity(),
						ProfileEditActivity.class);
				getActivity().startActivity(intent);
				break;
			}
			// Another peer's active call blocks a new call with a short toast. A call to the
			// same peer, or no active call, opens the voice chat.
			if (SoraEngineDriver.getInstance().isCallActive()
					&& !contact.getUsn().equals(
							SoraEngineDriver.getInstance().getPeerUsn()))
				Toast.makeText(getActivity(),
						kr.co.rensafen.R.string.already_voicecall, Toast.LENGTH_SHORT).show();
			else
				ChatNavigator.getInstance().openChatRoomWithVoip(getActivity(),
						contact.getUsn(), true);
			break;
		case 261:
			toggleFavorite(contact);
			break;
		case 262:
			showHideDialog(contact);
			break;
		case 263:
			showBlockDialog(contact);
			break;
		}
		return true;
	}

	/**
	 * Hides any soft keyboard open on the activity's window when this tab is left.
	 */
	@Override
	public void onTabHidden() {
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getActivity().getWindow()
						.getDecorView().getWindowToken(), 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case kr.co.rensafen.R.id.action_add_friend:
			// Collapses an open search first, using the same steps as collapseSearch.
			if (searchView != null && searchView.isShown()
					&& searchMenuItem != null) {
				searchView.clearFocus();
				searchView.onActionViewCollapsed();
				MenuItemCompat.collapseActionView(searchMenuItem);
			}
			Intent intent = (new Intent(getActivity(), AddFriendActivity.class))
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivityForResult(intent, 1001);
			break;
		}
		// Returns true for every item id, including ids not handled here.
		return true;
	}

	public String getContactCountText() {
		// Returns an empty string once the picker is released; otherwise returns the picker's
		// contact count as text.
		return pickerView == null ? ""
				: String.valueOf(pickerView.getContactCount());
	}

	/**
	 * Only calls setExpandLimit(true) on the picker; no data is reloaded here.
	 */
	public void refreshPicker() {
		pickerView.setExpandLimit(true);
	}

	public void setupSearchView(MenuItem item) {
		searchMenuItem = item;
		// From API 11 the platform MenuItem returns the action view directly; on older versions
		// MenuItemCompat supplies it.
		if (Build.VERSION.SDK_INT >= 11)
			searchView = (SearchView) searchMenuItem.getActionView();
		else
			searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
		// This method must run before any query callback, because onQueryTextChange reads
		// searchView.
		searchView.setOnQueryTextListener(this);
		searchView.setIconifiedByDefault(false);
		searchView.setFocusable(true);
		searchView.requestFocus();
		Drawable drawable = getResources().getDrawable(
				kr.co.rensafen.R.drawable.icon_title_search);
		int iconSize = CommonUtils.dpToPx(16);
		drawable.setBounds(0, 0, iconSize, iconSize);
		// Example: the hint starts with three spaces, and the span from index 1 to 2 replaces the
		// middle one with the 16dp search icon, which leaves one space on each side before the
		// hint text.
		SpannableStringBuilder hint = new SpannableStringBuilder(
				"   ");
		hint.append(getString(kr.co.rensafen.R.string.hint_search_friend));
		hint.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		searchView.setQueryHint(hint);
		MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchMenuListener(this));
		// hide the search view's inner icon through its private field
		try {
			Field field = android.support.v7.widget.SearchView.class
					.getDeclaredField("mCollapsedIcon");
			field.setAccessible(true);
			((ImageView) field.get(searchView))
					.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String s) {
		try {
			// Reads the query from the view itself rather than from the argument.
			s = searchView.getQuery().toString();
			if (!TextUtils.isEmpty(s))
				searchView.setIconified(false);
			pickerView.setSearchText(s);
			// Collapsing to default and then reapplying expand states lays out the filtered
			// folders again on every change.
			pickerView.collapseToDefault();
			pickerView.applyExpandStates();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Returning false leaves the SearchView's default handling in place.
		return false;
	}

	/**
	 * Returns false after collapsing a search that is shown. Returns true when there is no search
	 * to collapse, or when it is not set up.
	 */
	public boolean collapseSearch() {
		if (searchView != null && searchView.isShown() && searchMenuItem != null) {
			searchView.clearFocus();
			searchView.onActionViewCollapsed();
			MenuItemCompat.collapseActionView(searchMenuItem);
			return false;
		} else {
			return true;
		}
	}
}
