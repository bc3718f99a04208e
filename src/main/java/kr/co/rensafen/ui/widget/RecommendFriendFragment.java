/*
 * Shows recommended friends in a ContactPickerView grouped into folders. A footer banner and an
 * empty view prompt the user to register a phone number, link Facebook or invite friends.
 * onCreateView inflates the views, and setupPicker fills the folders and restores the selection
 * and folder expansion that onSaveInstanceState wrote. A RefreshReceiver, registered from onAttach
 * to onDetach, reacts to contact-change broadcasts. The helper listeners call back into
 * addContact, ignoreContact and emptyMode.
 */
package kr.co.rensafen.ui.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.f.StatLabels;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.social.ui.dialog.TictocDialog;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.widget.ContactPickerView.Folder;

public class RecommendFriendFragment extends Fragment {
	
	/**
	 * Package-visible so the helper listeners and DelayedRefreshTask can reach it. It stays null
	 * until setupPicker runs from onCreateView.
	 */
	ContactPickerView pickerView;
	
	// 4096: no phone number registered, 16384: no Facebook account linked, -1: invite friends
	int emptyMode = -1;
	/**
	 * This footer is added and removed by PickerDataListener. It shares clickListener with the
	 * empty button, so both act on the same emptyMode.
	 */
	View bannerView;
	private Button emptyButton;
	private View emptyView;
	
	/**
	 * Matches the action that RefreshReceiver checks before it schedules its delayed collapse.
	 */
	private IntentFilter intentFilter = new IntentFilter(EventNames.contactChangeData);
	private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
	private View.OnClickListener clickListener = new EmptyViewClickListener(this);
	/**
	 * Kept from onCreateView because setupPicker has no Bundle parameter and reads its restore
	 * data from here.
	 */
	private Bundle savedState;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registration is paired with onDetach, so broadcasts reach the receiver only while the
		// fragment is attached.
		activity.registerReceiver(refreshReceiver, intentFilter);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Any exception from unregistering, for example when the receiver is not registered,
			// is swallowed.
			getActivity().unregisterReceiver(refreshReceiver);
		} catch (Exception e) {}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Opening this screen resets the new-fan counter to zero.
		DataContainer.setNewMyFanCount(0);
        View root = inflater.inflate(R.layout.fragment_recommand_friend, null);
        
        emptyView = inflater.inflate(R.layout.view_list_empty, null);
        emptyButton = (Button)emptyView.findViewById(R.id.buttonEmpty);
		emptyButton.setOnClickListener(clickListener);
		
		bannerView = inflater.inflate(R.layout.item_recommand_contact_banner, null);
		bannerView.setClickable(true);
		bannerView.setOnClickListener(clickListener);
		
        setupEmptyState();
        // Must be stored before setupPicker runs, because that method restores selection and
        // expansion from it.
        savedState = savedInstanceState;
        setupPicker(root);
        return root;
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Selected contacts are saved by their getUsn values. setupPicker maps them back through
		// the session connection.
		ArrayList<String> result = new ArrayList<String>();
		
		// With no picker yet, none of the three keys are written and restore does nothing.
		if (pickerView != null) {
			for (DataContact contact : pickerView.getResult()) {
				result.add(contact.getUsn());
			}
			outState.putStringArrayList("selectResult", result);
			
			// Folders are saved as enum ordinals in expandKeySet, with a parallel boolean array in
			// expandValues. This relies on keySet() and values() iterating in the same order.
			// Example: {RECOMMEND=true, MY_FAN=false} gives [ordinal of RECOMMEND, ordinal of
			// MY_FAN] and [true, false].
			ArrayList<Folder> keySet = new ArrayList<ContactPickerView.Folder>(pickerView.getExpandState().keySet());
			ArrayList<Integer> intkeySet = new ArrayList<Integer>();
			
			for (Folder key : keySet) { intkeySet.add(key.ordinal()); }
			
			outState.putIntegerArrayList("expandKeySet", intkeySet);
			boolean ok[] = new boolean[keySet.size()];
			int i = 0;
			for (Boolean value : pickerView.getExpandState().values()) {
				ok[i] = value;
				i++;
			}
			
			outState.putBooleanArray("expandValues", ok);
		}
	}
	
	private void setupEmptyState() {

	}
	
	private void setupPicker(View root) {
		pickerView = (ContactPickerView) root.findViewById(R.id.viewContactPicker);
		pickerView.setEmptyView(emptyView);
		pickerView.setSearchable(false);
		pickerView.setEnableIndex(false);
		
		// Must run before the banner is added, because it sets emptyMode and fills the banner's
		// icon and title.
		updateEmptyView();
		if (bannerView != null) {
			// The banner is added up front, and from then on PickerDataListener adds or removes it
			// as the data changes.
			pickerView.addFooterLater(bannerView);
			pickerView.setOnChangeDataListener(new PickerDataListener(this));
		}
		
		pickerView.setOnItemRightButtonClickListener(new RightButtonClickListener(this));
		pickerView.registerContextMenu(this);
		
		// A LinkedHashMap keeps insertion order, so setData receives the folders in this order.
		// The FACEBOOK folder exists only when a Facebook token is stored.
		LinkedHashMap<Folder, ArrayList<DataContact>> folderMap = new LinkedHashMap<Folder, ArrayList<DataContact>>();
		folderMap.put(Folder.OFFICIAL_ACCOUNT, new ArrayList<DataContact>());
		folderMap.put(Folder.RECOMMEND, new ArrayList<DataContact>());
		folderMap.put(Folder.MY_FAN, new ArrayList<DataContact>());
		if(!TextUtils.isEmpty(AccountManager2.getFacebookToken()))
			folderMap.put(Folder.FACEBOOK, new ArrayList<DataContact>());
		
		folderMap.put(Folder.EMAIL, new ArrayList<DataContact>());
		folderMap.put(Folder.ETC, new ArrayList<DataContact>());
		pickerView.setData(folderMap);
		
		// Selection and expansion are read back from the saved state, or else from the fragment
		// arguments, using the keys onSaveInstanceState writes.
		Bundle savedInstanceState = savedState != null ? savedState : getArguments();
		
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("selectResult")) {
				ArrayList<DataContact> result = new ArrayList<DataContact>();
				ArrayList<String> userNumbers = savedInstanceState.getStringArrayList("selectResult"); 
				for (String userNumber : userNumbers) {
					// Contacts that the connection no longer knows come back null and are dropped
					// from the restored selection.
					DataContact contact = SessionManager.getConnection().getContact(userNumber);
					if (contact != null) {
						result.add(contact);
					}
				}
				pickerView.setResult(result);
			}
			if (savedInstanceState.containsKey("expandKeySet")
					&& savedInstanceState.containsKey("expandValues")) {
				HashMap<Folder, Boolean> state = new HashMap<Folder, Boolean>();
				ArrayList<Integer> intkeySet = savedInstanceState.getIntegerArrayList("expandKeySet");
				boolean ok[] = savedInstanceState.getBooleanArray("expandValues");
				
				int index = 0;
				for(int key : intkeySet) {
					// Ordinals are turned back into Folders through Folder.values(). This relies
					// on the enum order being unchanged since saving, and on ok having at least as
					// many entries as intkeySet.
					state.put(Folder.values()[key], ok[index]);
					index++;
				}
				pickerView.setExpandState(state);
				state.clear();
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Checks go in priority order: a missing phone number wins over a missing Facebook token. For
	 * example, a phone number with no token gives 16384 and the Facebook texts. Both emptyView and
	 * bannerView must already be inflated.
	 */
	private void updateEmptyView() {
    	if (TextUtils.isEmpty(AccountManager2.getMdn())) {
    		emptyMode = 4096;
    	} else if (TextUtils.isEmpty(AccountManager2.getFacebookToken())) {
    		emptyMode = 16384;
    	} else {
    		emptyMode = -1;
    	}
    	
    	ImageView iconBanner = (ImageView)bannerView.findViewById(R.id.iconBanner);
		TextView bannerTextTitle = (TextView)bannerView.findViewById(R.id.textTitle);
		
		TextView textTitle = (TextView)emptyView.findViewById(R.id.textEmptyTitle);
		TextView textDetail = (TextView)emptyView.findViewById(R.id.textEmptyDetail);
		Button buttonEmpty = (Button)emptyView.findViewById(R.id.buttonEmpty);
		// The empty view and the banner get the same prompt, so both clicks match the single
		// action in EmptyViewClickListener.
		switch (emptyMode) {
		case 16384:
			iconBanner.setImageResource(R.drawable.icon_facebook_recommand);
			bannerTextTitle.setText(R.string.empty_recommended_facebook_friends_detail);
			
			textTitle.setText(R.string.empty_recommended_facebook_friends);
			textDetail.setText(R.string.empty_recommended_facebook_friends_detail);
			buttonEmpty.setText(R.string.find_on_facebook);
			break;
		case 4096:
			iconBanner.setImageResource(R.drawable.icon_banner_contact);
			bannerTextTitle.setText(R.string.empty_recommended_phonebook_friends_detail);
			
			textTitle.setText(R.string.empty_recommended_phonebook_friends);
			textDetail.setText(R.string.empty_recommended_phonebook_friends_detail);
			buttonEmpty.setText(R.string.find_on_contact);
			break;
		default:
			iconBanner.setImageResource(R.drawable.icon_guide_list_add_friend);
			bannerTextTitle.setText(R.string.empty_recommended_friends_detail);
			
			textTitle.setText(R.string.empty_recommended_friends);
			textDetail.setText(R.string.empty_recommended_friends_detail);
			buttonEmpty.setText(R.string.invite_friends_for_empty_button);
			break;
		}
    }
	
	/**
	 * Called from the row's right button and from the context menu's add item. It refreshes the
	 * contact's state, shows a toast, reloads the list and logs the add.
	 */
	protected void addContact(DataContact contact) {
		ContactStateHelper.refreshContact(contact);
		Toast.makeText(getActivity(), getString(R.string.adding_toast_message, contact.getName()), Toast.LENGTH_SHORT).show();
		reloadList();
		AnalyticsTracker.getInstance().trackTimedEvent(StatLabels.CATEGORY_FRIEND_RECOMMEND, "Add", StatLabels.LABEL_RECOMMEND_ADD, 0);
	}
	
	/**
	 * Reached only after the user confirms in the dialog that confirmDelete shows.
	 */
	protected void ignoreContact(DataContact contact) {
		ContactStateHelper.ignoreContact(contact, true);
		Toast.makeText(getActivity(), getString(R.string.ignoring_toast_message, contact.getName()), Toast.LENGTH_SHORT).show();
		reloadList();
	}
	
	/**
	 * Clearing the picker's search is the only reload step here. Before the view exists, the call
	 * does nothing.
	 */
	public void reloadList() {
		if (pickerView != null) {
			pickerView.clearSearch();
		}
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		if (menuInfo instanceof ExpandableListView.ExpandableListContextMenuInfo) {
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
			int type = ExpandableListView.getPackedPositionType(info.packedPosition);
			int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
			// Only child rows that hold a DataContact get a menu. Item ids 0 (add) and 1 (delete)
			// must match the switch in onContextItemSelected.
			if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				Object object = pickerView.getAdapter().getChild(group, child);
				if (object instanceof DataContact) {
					DataContact contact = (DataContact) object;
					menu.clear();
					menu.setHeaderTitle(contact.getName());
					menu.add(0, 0, 0, R.string.button_add);
					menu.add(0, 1, 0, R.string.delete);
				}
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The cast assumes every context menu here comes from the expandable list, the only source
		// onCreateContextMenu fills.
		ExpandableListView.ExpandableListContextMenuInfo info = 
				(ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			Object object = pickerView.getAdapter().getChild(group, childPos);
			// Non-contact children return false. Handled items still fall through to the
			// superclass result.
			if (object == null || !(object instanceof DataContact)) {
				return false;
			}
			DataContact contact = (DataContact) object;
			switch (item.getItemId()) {
			case 0:
				addContact(contact);
				break;
			case 1:
				// Delete does not act at once: it asks for confirmation, and DeleteConfirmCallback
				// calls ignoreContact.
				confirmDelete(contact);
				break;
			}
		}
		
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		// The picker is released before the superclass teardown. If onCreateView never ran, it
		// stays null and this is skipped.
		if (pickerView != null)
			pickerView.release();
		
		super.onDestroy();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		AnalyticsTracker.getInstance().trackView("Recommended Friends");
		
		super.onResume();
	}
	
	/**
	 * The callback is attached after show. The contact and dialog are captured so a confirmation
	 * can ignore the contact and dismiss the dialog.
	 */
	private void confirmDelete(DataContact contact) {
		TictocDialog dialog = TictocDialog.newInstance(
				getString(R.string.moim_alarm),
				getString(R.string.ingoring_warning_message, contact.getName()),
				getString(R.string.button_yes),
				getString(R.string.button_no));
		dialog.show(getFragmentManager(), "deleteFriend");
		dialog.setCallback(new DeleteConfirmCallback(this, contact, dialog));
	}

	@Override
	public void onStart() {
		// The analytics session starts here and is closed in onStop, so each visible period is one
		// session.
		AnalyticsTracker.getInstance().startSession(getActivity());
		super.onStart();
	}
	
	@Override
	public void onStop() {
		AnalyticsTracker.getInstance().endSession(getActivity());
		super.onStop();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from AccountManageActivity, launched with request code 0, arrive here. Any OK
		// result, whatever its request code, recomputes emptyMode and reloads the list.
		if (resultCode == Activity.RESULT_OK) {
			updateEmptyView();
			reloadList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
