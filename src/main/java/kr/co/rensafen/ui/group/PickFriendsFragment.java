/*
 * Shows a sectioned, searchable contact list, keeps the user's picks in a strip and reports them
 * to a PickResultListener. onCreateView reads the bundle: without a club id it runs loadContacts,
 * initViews and setupList at once; with one it fetches club members first, and
 * ClubLoadDoneRunnable runs the same three steps later. loadContacts fills candidateList, and
 * rebuildSections groups it into sectionKeys and sectionMap, which the adapter reads directly;
 * filterContacts rebuilds them as the search text changes. Taps go through onChildClick, which
 * applies the group size limits, toggles the contact's checked flag, mirrors it in pickedList and
 * refreshes the footer buttons. The role argument chooses between send mode and pick mode, which
 * changes the labels, what the left button does and where candidates come from.
 */
package kr.co.rensafen.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kr.co.rensafen.Common;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.hug.ui.AnimatedFragment;
import kr.co.rensafen.library.HangulUtils;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;
import kr.co.rensafen.ui.widget.ContactPickedList;
import kr.co.rensafen.ui.widget.RoundedImageView;
import kr.co.rensafen.ui.widget.TTEditText;

public class PickFriendsFragment extends AnimatedFragment implements View.OnClickListener, TextView.OnEditorActionListener, ContactExpandableAdapter.ContactGroupCallback {
	public TTEditText searchEditText; //search edit text
	ExpandableListView listView;
	ContactExpandableAdapter adapter;
	/**
	 * Receives the final pick (RESULT_OK with an intent, or RESULT_CANCELED) and every change in
	 * the picked count; it may be null, and each call site checks for that.
	 */
	PickResultListener pickListener;
	private View rootView;
	private Button leftButton, rightButton;
	/**
	 * Set by updateSendMode from role; true only for roles 100, 105 and 106.
	 */
	private boolean sendMode;
	/**
	 * Strip of picked contacts; sendSelected reports this list, not the checked flags.
	 */
	protected ContactPickedList pickedList;
	public boolean allowMultiple;
	protected View buttonContainer;
	/**
	 * When true, rebuildSections drops the talkers section, picking does not bring up the footer
	 * and the strip animates its layout changes.
	 */
	protected boolean singleSelect = false;
	String searchText; // search에 사용될 text
	private TextView noResultView = null;
	private View noFriendLayout;
	/**
	 * Read from the "role" argument in loadContacts and -1 when absent; it decides send mode,
	 * whether the user's own contact becomes a candidate (101, 102) and whether usnList holds
	 * candidates (106) or preselected users.
	 */
	private int role = -1;
	private String sectionFriend;
	private String sectionFavorite;
	private String sectionTalkers;
	private DataContact targetContact;
	/**
	 * Copied into the talkers section; onClick and onChildClick use its size as the count of
	 * existing members, falling back to preselectedList when it is empty.
	 */
	private List<DataContact> talkerList = new LinkedList<DataContact>();
	private List<DataContact> preselectedList = new LinkedList<DataContact>();
	/**
	 * Filled with the same preselected contacts as preselectedList, but cleared on every
	 * filterContacts call.
	 */
	private List<DataContact> selectedPrefill = new LinkedList<DataContact>();
	private List<DataContact> unusedList = new LinkedList<DataContact>(); //사용 안됨.

	/**
	 * Set from "s.filter.list.current"; in single-select mode onChildClick checks its size plus
	 * the picks against 300.
	 */
	private ArrayList<String> filterCurrentList;
	private ArrayList<String> filterWaitingList;
	/**
	 * Contacts to place in the strip during setupList; the value is cast to a List and emptied
	 * after copying.
	 */
	private Serializable selectedList; //선택되어 있던 유저들
	private LinkedList<String> sectionKeys = new LinkedList<String>(); // SectionHeader에 표시될 문자열 리스트...(section count: 3)
	/**
	 * rebuildSections clears and refills this map and sectionKeys in place, because the adapter
	 * holds these same instances; assigning new ones would leave the adapter with stale sections.
	 */
	private Map<String, LinkedList<DataContact>> sectionMap = new HashMap<String, LinkedList<DataContact>>(); // Section별 Contact목록...

	int rowCount = 0;

	/**
	 * Everyone who can be picked; onDestroy sets it to null, which ClubLoadDoneRunnable checks
	 * for.
	 */
	List<DataContact> candidateList = new LinkedList<DataContact>();	// 친구 후보...
	/**
	 * Exists only inside loadContacts: keyed by usn, it keeps preselected users out of the
	 * candidates, and is then set to null.
	 */
	private LinkedHashMap<String, DataContact> selectedContactMap; // 선택된 친구(LinkedHashMap을 사용하여 순서가 유지되게 한다.)
	private InputMethodManager inputMethodManager;

	float lastOffset = -1.0F;

	public void setPickListener(PickResultListener listener) {
		pickListener = listener;
	}
	
	/**
	 * The bundle supplies the arguments read later, such as "moin_id", "role", "type", "usnList",
	 * "hideInvited" and "selectedList".
	 */
	public static PickFriendsFragment newInstance(Bundle bundle, PickResultListener listener) {
		PickFriendsFragment pickFriendsFragment = new PickFriendsFragment();
		pickFriendsFragment.setPickListener(listener);
		pickFriendsFragment.setArguments(bundle);
		return pickFriendsFragment;
	}
	
	public PickFriendsFragment() {
		
	}
	
	/**
	 * A new fragment has no arguments yet, so a fresh bundle carries the two filter lists;
	 * loadContacts merges them into the preselected usns when no "usnList" key is given.
	 */
	public PickFriendsFragment(ArrayList<String> filterCurrentList, ArrayList<String> filterWaitingList) {
		Bundle b = getArguments();
		if(b == null) {
			b = new Bundle();
		}
		b.putSerializable("s.filter.list.current", filterCurrentList);
		b.putSerializable("s.filter.list.waiting", filterWaitingList);
		this.setArguments(b);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_pick_friends, null, false);
		Bundle arg = getArguments();
		if(arg != null) {
			// "moin_id" defaults to -1, which means plain contacts instead of club members;
			// without a bundle moimId keeps its -1 initial value.
			moimId = arg.getInt("moin_id", -1);
		}
		// Contacts are loaded at once; club members are requested through SocialTaskQueue, so the
		// view is returned unfilled and ClubLoadDoneRunnable fills it when the callback arrives.
		if(moimId == -1) {
			loadContacts();
			initViews();
			setupList();
		} else {
			loadClubMembers();
		}
		return rootView;
	}
	
	private void loadClubMembers() {
		// Without a connection, the whole activity closes after the toast, not just this fragment.
		if( (MessageSender.isConnected(false) == false))
        {
            Toast.makeText(getActivity(), R.string.connect_failed_please_retry,
                    Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
		// ClubLoadDoneRunnable dismisses this same dialog id once the list is built.
		getActivity().showDialog(2006);
		SocialTaskQueue.getUserList(moimId, new ClubLoadCallback(this));
	}
	
	/**
	 * Must run after rootView is inflated and before setupList, which uses the list, search box
	 * and buttons found here; updateButtonLabels also needs pickedList to be set first.
	 */
	protected void initViews() {
		noFriendLayout = rootView.findViewById(R.id.layoutNoFriend);
		TextView detailView = ((TextView) noFriendLayout.findViewById(R.id.textEmptyTitle));
		detailView.setText(R.string.invite_empty_my_friends);
		noFriendLayout.findViewById(R.id.textEmptyDetail).setVisibility(View.GONE);
		noFriendLayout.findViewById(R.id.buttonEmpty).setVisibility(View.GONE);
		pickedList = (ContactPickedList) rootView.findViewById(R.id.contactPickedList);
		searchEditText = (TTEditText) rootView.findViewById(R.id.editTextContactFilter);
		listView = (ExpandableListView) rootView.findViewById(R.id.lv_invite_friend);
		leftButton = (Button) rootView.findViewById(R.id.btn_left);
		rightButton = (Button) rootView.findViewById(R.id.btn_right);
		buttonContainer = rootView.findViewById(R.id.ly_container_button);
		noResultView = (TextView) rootView.findViewById(R.id.searchNoResult);
		searchEditText.setHint(getString(R.string.common_share_select_target));
		if(singleSelect == true) {
			pickedList.enableLayoutTransition();
		}
		
		updateButtonLabels();
		updateConfirmButton();
	}
	
	/**
	 * The labels depend on sendMode and the "type" argument. In send mode type 5 shows cancel and
	 * confirm. Any other send type shows a group-send right label, and its left label switches
	 * from send-each to send-at-once once more than one contact is picked, so two picks show
	 * send-at-once.
	 */
	void updateButtonLabels() {
		int type = -1;
		Bundle arg = getArguments();
		if(arg != null) {
			type = arg.getInt("type", -1);
		}
		if(sendMode) {
			if(type==5) {
				leftButton.setText(getString(R.string.cancel));
				rightButton.setText(getString(R.string._confirm));
			} else {
				rightButton.setText(getString(R.string.common_send_group));
				if(pickedList.getContactCount() > 1)
				{
					leftButton.setText(getString(R.string.common_send_atonce));
				}
				else
				{
					leftButton.setText(getString(R.string.common_send_each));
				}
			}
		} else {
			// In pick mode, type 3 uses the invite label and every other type uses confirm.
			if(type==3) {
				leftButton.setText(getString(R.string.cancel));
				rightButton.setText(getString(R.string.chatpopup_social_invite));
			} else {
				leftButton.setText(getString(R.string.cancel));
				rightButton.setText(getString(R.string._confirm));
			}
		}
	}
	
	/**
	 * Builds candidateList from the arguments and a contact source. For role 106 the usnList
	 * entries themselves become the candidates; otherwise the listed users are preselected and
	 * left out. Must run before setupList, which builds sections from its result.
	 */
	void loadContacts() {

		// preselected users and candidates
		talkerList.clear();
		candidateList.clear();
		Bundle arg = getArguments();
		boolean hideInvited = false;
		if( arg != null && arg.containsKey("hideInvited") ) {
			hideInvited = arg.getBoolean("hideInvited", false);
		}
		if(arg != null && arg.containsKey("role") ) {
			role = arg.getInt("role", -1);
		}
		// Has to follow reading role, because sendMode is derived from it.
		updateSendMode();
		Serializable work = null;
		// "usnList" takes priority; the two filter lists are merged only when it is absent,
		// current then waiting, so current [a] and waiting [b] give [a, b].
		if(arg != null && arg.containsKey("usnList") ) {
			work = arg.getSerializable("usnList");
		} else if(arg != null && arg.containsKey("s.filter.list.current") ) {
			filterCurrentList = (ArrayList<String>) arg.getSerializable("s.filter.list.current");
			filterWaitingList = (ArrayList<String>) arg.getSerializable("s.filter.list.waiting");
			ArrayList<String> tmpUsnList = new ArrayList<String>();
			if(filterCurrentList != null) {
				tmpUsnList.addAll(filterCurrentList);
			}
			if(filterWaitingList != null) {
				tmpUsnList.addAll(filterWaitingList);
			}
			work = tmpUsnList;
		}
		
		if(role != 106) {
			selectedContactMap = new LinkedHashMap<String, DataContact>();
			try {
				if(work != null) {
					for(Object o:((ArrayList)work)) {
						String usn = (String) o;
						DataContact lie = DataContainer.getContact(usn);
						if(lie != null)
							this.selectedContactMap.put(usn, lie);
					}
				}
				
			} catch (Exception e) {
				
			} finally {
				// With hideInvited set, preselected users are still left out of the candidates but
				// are not added to preselectedList, so they don't count toward the size limits.
				if(selectedContactMap != null && selectedContactMap.size() > 0 && hideInvited == false) {
					preselectedList.addAll(selectedContactMap.values());
					selectedPrefill.addAll(selectedContactMap.values());
				}
			}			

// 선택되지 않은 Candidate들을 더하는 과정...(result: candidateList)
			final List<DataContact> source = new LinkedList<DataContact>();

			// The shared contact list is locked while it is copied, so the filtering below works
			// on a private snapshot.
			synchronized (DataContainer.getContactList()) {
				// The source is the full contact list without a club, the loaded club members when
				// present, and otherwise the social friend list.
				if(moimId == -1) {
					source.addAll(DataContainer.getContactList());
				} else if(clubMembers != null) {
					source.addAll(clubMembers);
				} else {
					source.addAll(SocialDataStore.getFriendContacts());
				}
			}
			
			for(DataContact lie:source) {
				if(lie.isMyUsn() == false) {
					// The user's own contact and any preselected user are skipped; for the source
					// [me, a, b] with b preselected, the candidates are [a].
					if(this.selectedContactMap.containsKey(lie.getUsn()) == false) {
						candidateList.add(lie);
					}
				}
			}
			this.selectedContactMap.clear();
			this.selectedContactMap = null;

			source.clear();
		} else {
			// For role 106 the listed users are the candidates, except the user's own contact and
			// any usn that DataContainer does not know.
			if(work != null) {
				try {
					for(Object o:((ArrayList)work)) {
						String usn = (String) o;
						DataContact lie = DataContainer.getContact(usn);
						if(lie != null && !lie.isMyUsn()) {
							candidateList.add(lie);	
						}
					}
				} catch (Exception e) {
				}
			}
		}
		if(arg != null && arg.containsKey("selectedList") ) {
			selectedList = arg.getSerializable("selectedList");
		}

// me 설정 
		DataContact mine = DataContainer.getContact(DataContainer.getMyInfo().getUsn());

		// Roles 101 and 102 add the user's own contact to the candidates; rebuildSections still
		// keeps it out of every section unless it is favorited, and setupList adds a separate
		// send-to-me header for them.
		if(role == 102 || role == 101) {
			candidateList.add(mine);
		}
		sectionTalkers = getString(R.string.GroupInviteActivity_section_talkers);
		sectionFavorite = getString(R.string.contact_section_favorite);
		// rebuildSections and the no-members check in setupList both key sectionMap by this
		// string, so it must be set before them.
		if(moimId == -1) {
			sectionFriend = getString(R.string.friend);	
		} else {
			sectionFriend = getString(R.string.contact_section_club_members);
		}
		
	}
	
	/**
	 * Roles 100, 105 and 106 turn send mode on; every other role, including -1, is pick mode.
	 */
	private void updateSendMode() {
		switch (role) {
			case 100:
			case 105:
			case 106:
				sendMode = true;
				break;
			default:
				sendMode = false;
				break;
		}
	}
	
	/**
	 * Needs loadContacts and initViews first. It builds the initial sections with talkers, wires
	 * up search and the adapter, adds the send-to-me header for roles 101 and 102, and then moves
	 * selectedList into the strip.
	 */
	final void setupList() {
		inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		rebuildSections(1, candidateList);
		searchEditText.setHint(R.string.hint_search_friend);
		searchEditText.addTextWatcher(textWatcher);
		searchEditText.setOnEditorActionListener(this);
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// The adapter shares sectionKeys and sectionMap with this fragment, so later rebuilds show
		// up after notifyDataSetChanged.
		adapter = new ContactExpandableAdapter(getActivity(), sectionKeys, sectionMap, this);
		adapter.setCheckMode(singleSelect || allowMultiple);
		if(role == 102 || role == 101 ) {
			View meSection = getActivity().getLayoutInflater().inflate(R.layout.item_header_invite, null);
			((ImageView) meSection.findViewById(R.id.checkBox)).setImageResource(R.drawable.icon_arrow);
			((ImageView) meSection.findViewById(R.id.checkBox)).setVisibility(View.VISIBLE);
			((RoundedImageView) meSection.findViewById(R.id.imageProfile)).setImageResource(R.drawable.thumbnail_me_40);
			((TextView) meSection.findViewById(R.id.textContactName)).setText(R.string.send_to_me);
			meSection.findViewById(R.id.innerContainer).setBackgroundResource(R.drawable.contact_list_item_background_color_selector);
			listView.addHeaderView(meSection);
			// Tapping this header clears every pick and reports only the user's own contact.
			meSection.setOnClickListener(new ClearSelectionClickListener(this));
		}
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnScrollListener(new FriendListScrollListener(this));
		
		listView.post(new ListRefreshRunnable(this));

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		if(selectedList != null) {
			List<DataContact> lp = null;
			try {
				// If selectedList is not a List, the cast throws, lp stays null and nothing is
				// added.
				lp = (List<DataContact>) selectedList;
			} catch(Exception e) {
				
			} finally {
				if(lp != null && lp.size() > 0) {
					for(DataContact lie: lp) {
						pickedList.addContact(lie);
					}
					// Emptied after copying, so its contacts go into the strip only once.
					lp.clear();
				}
			}
		}
		pickedList.setOnContactPickedClickListener(new PickedContactListener(this));
		
		// In club mode, an empty or missing friend section means no member is left to pick, so the
		// activity is closed.
		if(moimId != -1 && (sectionMap.get(sectionFriend) == null || sectionMap.get(sectionFriend).size() == 0)) {
			//no one to invite
			Toast.makeText(getActivity(), getString(R.string.moim_chat_no_more_members), Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}
	}
	
	/**
	 * Releases the lists and the strip; candidateList becoming null is what makes a late
	 * ClubLoadDoneRunnable stop.
	 */
	@Override
	public void onDestroy() {
		if(candidateList != null) {
			candidateList.clear();
			candidateList = null;
		}
		if(talkerList != null) {
			talkerList.clear();
			talkerList = null;
		}
		if(preselectedList != null) {
			preselectedList.clear();
			preselectedList = null;
		}
		if(pickedList != null) {
			pickedList.release();
			pickedList = null;
		}
		if(filteredList != null) {
			filteredList.clear();
			filteredList = null;
		}
		super.onDestroy();
	}
    
    /**
     * The no-result text shows only when the search text is non-empty and the last search matched
     * nothing; filteredList is refilled only for searches, so it is read together with searchText.
     */
    final void updateEmptyView() { // 검색했는데 없음 표시 관련...
    	boolean isSearch = searchText != null && searchText.length() > 0;
    	boolean isEmptyView = (filteredList.size() == 0);
        if (isSearch && isEmptyView) {
        	noResultView.setText(getResources().getString(R.string.no_results_found_for_, searchText));
        	noResultView.setVisibility(View.VISIBLE);
        } else {
        	noResultView.setVisibility(View.GONE);
        }
    }
	
	private List<DataContact> filteredList = new LinkedList<DataContact>();
	
	/**
	 * Attached to the search box in setupList.
	 */
	TextWatcher textWatcher = new SearchTextWatcher(this);
	
	/**
	 * With search text, only matching candidates are shown and the talkers section is left out;
	 * without it, the full candidate list and the talkers come back. selectedPrefill is cleared on
	 * every call.
	 */
	final void filterContacts(boolean forSearch) {
		filteredList.clear();
		selectedPrefill.clear();
		if(forSearch) {
			for(DataContact lie : candidateList) {
				if(matchesSearch(lie)) {
					filteredList.add(lie);
				}
			}
			rebuildSections(0, filteredList);
		} else {
			rebuildSections(1, candidateList);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Regroups source into favorites, friends and, for a non-zero sectionFlag, talkers;
	 * sectionFlag 0 is used for search results.
	 */
	private void rebuildSections(int sectionFlag, List<DataContact> source) {
		sectionMap.clear();
		sectionKeys.clear();
		
		LinkedList<DataContact> favList = new LinkedList<DataContact>();
		LinkedList<DataContact> friendList = new LinkedList<DataContact>();
		// The local copy shadows the field, so clearing the talkers section in single-select mode
		// leaves the field intact.
		LinkedList<DataContact> talkerList = new LinkedList<DataContact>();
		LinkedList<DataContact> meList = new LinkedList<DataContact>();
	
		talkerList.addAll(this.talkerList);

		for(DataContact lie: source) {
      		// Only contacts whose service type is NO_SERVICE are listed; all others are skipped
      		// entirely.
      		if(lie.isServiceContact() != Common.ServiceType.NO_SERVICE) {
      			continue;
      		}
			// A FAVORITED contact goes into both favorites and friends. Your own contact without
			// that state is left out of every section.
			if(lie.hasState(DataContact.CONTACT_STATE_FAVORITED)) {
				favList.add(lie);
			} else if(lie.getUsn().equals(DataContainer.getMyUsn())) {
				meList.add(lie);
				continue;
			}
			friendList.add(lie);
		}
		// Sections run favorites then friends, with talkers pushed to the front; a favorited a and
		// a plain b give keys [favorites, friends], with favorites [a] and friends [a, b].
		if(favList.size() > 0) {
			sectionKeys.add(sectionFavorite);
			sectionMap.put(sectionFavorite, favList);
		}
		if(friendList.size() > 0) {
			sectionKeys.add(sectionFriend);
			sectionMap.put(sectionFriend, friendList);
		}
		
		if(sectionFlag != 0) {
			if(talkerList.size() > 0) {
				sectionKeys.addFirst(sectionTalkers);
				sectionMap.put(sectionTalkers, talkerList);
			}
		}
		// The empty layout follows the whole candidate list, not the filtered source, so a search
		// with no hits shows noResultView instead.
		if(candidateList != null && candidateList.size() <= 0) //친구가 한 명도 없을 때
		{
			noFriendLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			noFriendLayout.setVisibility(View.GONE);
		}
		if(singleSelect == true) {
			sectionKeys.remove(sectionTalkers);
			if(sectionMap.containsKey(sectionTalkers))
			{
				sectionMap.get(sectionTalkers).clear();
				sectionMap.remove(sectionTalkers);
			}
		}
	}
	
	/**
	 * A null contact never matches. REGISTERED contacts also match on their display number,
	 * appended to the name.
	 */
	private boolean matchesSearch(DataContact contact) {
		if(contact != null ) {			
			if(org.apache.commons.lang3.StringUtils.isNotBlank(searchText) == false) { // 검색어가 없으면...
				return true;
			}
			boolean result = false;
			String wordsToFind = contact.hasState(DataContact.CONTACT_STATE_REGISTERED) ? contact.getName() + contact.getDisplayPhoneNumber() : contact.getName();
			int index = HangulUtils.findWithInitials(wordsToFind, this.searchText, true);
			result = (index >= 0);
			
			return result;			
		} else {
			return false;
		}
	}
	
	final void focusList() {
		listView.requestFocus();
	}
	
	/**
	 * Shows the strip whenever something is picked; the footer comes up on a pick only in
	 * multi-select mode, but is hidden in both modes once the strip is empty.
	 */
	final void updateConfirmVisibility() {
		if (pickedList.getContactCount() > 0) {
			pickedList.setVisibility(View.VISIBLE);
			if(singleSelect == false) {
				animateFooter(View.VISIBLE);
			}
		} else {
			pickedList.setVisibility(View.GONE);
			animateFooter(View.GONE);
		}
	}
	
	/**
	 * Does nothing when the footer is already in the target state, so repeated calls don't restart
	 * the animation.
	 */
	private void animateFooter(int visibility) {
		if(buttonContainer.getVisibility() != visibility) {
			if(visibility == View.VISIBLE) {
				buttonContainer.setVisibility(visibility);
				buttonContainer.setAnimation(createEnterAnimation());
				
			} else {
				buttonContainer.setAnimation(createExitAnimation());
				buttonContainer.setVisibility(visibility);
			}
		}
	}
	
	
	/**
	 * In send mode the right button stays unclickable below two picks, unless type is 5, and its
	 * text color moves off Color.WHITE; one pick with type 3 leaves it disabled. Pick mode leaves
	 * the button untouched.
	 */
	final void updateConfirmButton() {
		if (sendMode) {
			int httpType = -1;
			
			Bundle arg = getArguments();
			if(arg != null) {
				httpType = arg.getInt("type", -1);
			}
			if(httpType != 5 && pickedList.getContactCount()<2) {
				rightButton.setClickable(false);
				rightButton.setTextColor(-9405827);
			} else {
				rightButton.setClickable(true);
				rightButton.setTextColor(Color.WHITE);
			}
		}
	}
	

	
	/**
	 * Only unchecks contacts and hides the footer; pickedList keeps its entries, which is why
	 * sendSelected can still read them after onClick calls this first.
	 */
	private void clearSelection() {
		if(pickedList != null) {
			List<DataContact> pic = pickedList.getContactList();
			for(DataContact lie: pic) {
				if(lie != null) {
					lie.setChecked(false);
				}
			}
			updateConfirmVisibility();
			animateFooter(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// In send mode, any role but 106 sends the picks with broadcast set; otherwise the
			// left button cancels and unchecks everything.
			case R.id.btn_left:
				if(sendMode) {
					if(role == 106) {
						if(pickListener != null) {
							pickListener.onResult(v, null , Activity.RESULT_CANCELED);
						}
						clearSelection();
					} else {
						sendSelected(v, true);
					}
				} else {
					if(pickListener != null) {
						pickListener.onResult(v, null , Activity.RESULT_CANCELED);
					}
					clearSelection();
				}
				break;
			case R.id.btn_right:
			{
				// Send mode rejects any set of picks that contains the user's own contact; pick
				// mode rejects it only alongside others, so picking only yourself is allowed.
				if(sendMode && pickedList.isMeIncluded()) {
					Toast.makeText(getActivity(), getString(R.string.common_err_send_to_me), Toast.LENGTH_SHORT).show();
					break;
				}
				
				if(pickedList.getContactCount()>1 && pickedList.isMeIncluded()) {
					Toast.makeText(getActivity(), getString(R.string.common_err_send_to_me), Toast.LENGTH_SHORT).show();
					break;
				}
				else {
					// Existing members count as talkers, or as preselected users when there are no
					// talkers; more than one participant in total needs a connection, so one pick
					// plus one preselected user (2) checks it.
					int inviteTalkCount = talkerList.size();
					if(inviteTalkCount == 0) {
						inviteTalkCount = preselectedList.size();
					}
					if((pickedList.getContactCount()+inviteTalkCount) > 1 && MessageSender.isConnected(false)==false) {
						Toast.makeText(getActivity(), getString(R.string.error_network_try_again), Toast.LENGTH_SHORT).show();
						break;
					}
					clearSelection();
					sendSelected(v, false);
				}
			}
				break;
			default:
				break;
		}
	}
	
	final void hideSearchKeyboard() {
		((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}
	
	/**
	 * Reports the picks as an intent holding key "friend", the strip's usns in order under
	 * "usnList" and the broadcast flag; an empty strip reports nothing, and broadcast is refused
	 * above 100 picks.
	 */
	void sendSelected(View v, boolean broadcast) {
		if(pickedList.getContactCount() == 0) {
			;
		} else {
			int usnCount = pickedList.getContactCount();
			if( usnCount > 100 && broadcast) {
				Toast.makeText(getActivity(), getString(R.string.common_err_send_atonce), Toast.LENGTH_SHORT).show();
				return ;
			}
			
			try {
				Intent intent = new Intent();
				ArrayList <DataContact> lpck = new ArrayList<DataContact>();
				ArrayList<String> lp = new ArrayList<String>();
				// Null entries are skipped, so "usnList" can be shorter than the strip.
				for(DataContact lie: pickedList.getContactList()) {
					if(lie != null) {
						lpck.add(lie);
						lp.add(lie.getUsn());
					}
				}
				intent.putExtra("key", "friend");
				intent.putExtra("usnList", lp);
				intent.putExtra("broadcastMessage", broadcast);

				if(pickListener != null) {
					pickListener.onResult(v, intent, Activity.RESULT_OK);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			clearSelection();
		}
	}
	
	/**
	 * clearSelection alone keeps the strip's entries; passing true also empties and hides the
	 * strip.
	 */
	public void resetSelection(boolean hideConfirmButton) {
		this.clearSelection();
		if(hideConfirmButton) {
			pickedList.clearContacts();
			pickedList.setVisibility(View.GONE);
		}
	}
	
	final static int MAX_GROUP_COUNT = 299; // 그룹에 초대 가능한 제한...
	
	/**
	 * Tapping a talker opens their profile instead of toggling them; any other contact is toggled
	 * unless a size limit stops it.
	 */
	@Override
	public void onChildClick(int groupPosition, int childPosition) {
		DataContact lie = adapter.getContact(groupPosition, childPosition);
		if(talkerList.contains(adapter.getContact(groupPosition, childPosition))) {
			ProfilePopupDialog.show(getActivity(), lie, new ProfileContactListener(PickFriendsFragment.this));
		} else {
			if(moimId != -1 || !singleSelect) {
			}
			int inviteTalkCount = talkerList.size();
			if(inviteTalkCount == 0) {
				inviteTalkCount = preselectedList.size();
			}
			// Role 103 checks each new pick against MAX_GROUP_COUNT: with 290 talkers and 9 picks
			// the sum is 299, so the tap is refused and the toast reports 299 - 290 = 9.
			if( role == 103 && (lie.isChecked() == false) && ((pickedList.getContactCount()+inviteTalkCount) >= MAX_GROUP_COUNT)) {
				int maxCount = (MAX_GROUP_COUNT - inviteTalkCount); // 초대 가능 남은 수가 0 이상인 경우고...
				if( maxCount > 0) {
					Toast.makeText(getActivity(), getString(R.string.room_participant_limit_per_group_chat, maxCount, (MAX_GROUP_COUNT+1)), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), R.string.room_maximum_number_of_participants, Toast.LENGTH_SHORT).show(); 
				}
			} else if(!((singleSelect && !lie.isChecked() && filterCurrentList != null && (filterCurrentList.size() + pickedList.getContactCount()) >= 300) || role == 104 || lie.isChecked() || (pickedList.getContactCount()+inviteTalkCount) < MAX_GROUP_COUNT)) {
				Toast.makeText(getActivity(), getString(R.string.group_chat_max_count, (300-inviteTalkCount-1)), Toast.LENGTH_SHORT).show();
			} else {
				// The checked flag and the strip are updated together, so the rows and the strip
				// stay in step.
				lie.setChecked(!lie.isChecked());
				if(lie.isChecked()) {
					pickedList.addContact(lie);
				} else {
					pickedList.removeContact(lie);
				}
				adapter.notifyDataSetChanged();
				updateConfirmVisibility();
				updateButtonLabels();
				updateConfirmButton();
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				if(pickListener != null) {
					pickListener.onSelectionChanged(pickedList.getContactCount());
				}
			}
		}
	}

	public void setOffset(float yOffset) {
	}
	
	public void clearSearchText() {
		searchEditText.setText("");
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		hideSearchKeyboard();
		return false;
	}
	
	/**
	 * Replaces targetContact's entry in the talkers section with the current copy from
	 * DataContainer and redraws; only the first entry with a matching usn is replaced.
	 */
	public void refreshContact() {
		DataContact contact = targetContact != null ? DataContainer.getContact(targetContact.getUsn()) : null;
		if(targetContact != null && contact != null) {
			String usn = contact.getUsn();
			LinkedList<DataContact> specialContacts = sectionMap.get(sectionTalkers);
			for(int j=0; j<specialContacts.size(); j++) {
				if(specialContacts.get(j) != null && !TextUtils.isEmpty(specialContacts.get(j).getUsn()) && specialContacts.get(j).getUsn().equals(usn)) {
					sectionMap.get(sectionTalkers).set(j, contact);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	/**
	 * Uses the manager cached in setupList, so setupList must have run first.
	 */
	public void hideKeyboard() {
		if(searchEditText != null)
			inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}
	
	/**
	 * -1 means no club; it is set from "moin_id" in onCreateView.
	 */
	int moimId = -1;
	/**
	 * ClubLoadCallback fills this before ClubLoadDoneRunnable runs loadContacts; while it is null,
	 * loadContacts falls back to the social friend list.
	 */
	ArrayList<DataContact> clubMembers = null;
}
