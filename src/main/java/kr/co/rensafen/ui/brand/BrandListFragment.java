/*
 * Builds a folder-grouped list of brand contacts from DataContainer's contact list and narrows it
 * as the user types. onCreateView binds views, sets up the search field and then loads data, so
 * the adapter exists before a text change can reach filterContacts. Each text change stores the
 * text, refilters allContacts into filteredContacts, and regroups them into folderContacts, the
 * map handed to the adapter. It then notifies the adapter and updates the no-result message.
 * Scrolling tells the adapter whether the list is idle and hides the keyboard.
 */
package kr.co.rensafen.ui.brand;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.Common;
import kr.co.rensafen.R;
import kr.co.rensafen.library.HangulUtils;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.adapter.AdapterBrandList;
import kr.co.rensafen.ui.adapter.AdapterBrandList.BrandFolder;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;
import kr.co.rensafen.ui.widget.TTEditText;

/**
 * Lists the brand accounts among the contacts in expandable folders and filters them by the search
 * field.
 */
public class BrandListFragment extends Fragment implements OnEditorActionListener {

	/**
	 * Latest search text; null until the first text change. matchesFilter and updateNoResult read
	 * it.
	 */
	String searchText;
	 /** 로컬주소록 전체 리스트 */ private List<DataContact> allContacts = new LinkedList<DataContact>();
	/** 필터링된 주소록 리스트 */ private List<DataContact> filteredContacts = new LinkedList<DataContact>();
	/** 키워드 검색의 결과가 없을경우 노티메세지 */ private TextView noResultView = null;
	
	private View rootView;

	
	private String newBrandLabel, titleText;

	
	/** 설정된 주소록 리스트 검색을 위한 검색창 */
	private TTEditText searchField;
	private InputMethodManager inputMethodManager;

	/**
	 * Insertion-ordered, so NEW_BRAND, when present, comes before ETC; groupContacts rebuilds it.
	 */
	private LinkedHashMap<BrandFolder, ArrayList<DataContact>> folderContacts = new LinkedHashMap<BrandFolder, ArrayList<DataContact>>();
	
	ExpandableListView brandListView;
	
	AdapterBrandList adapter;

	
	public static BrandListFragment newInstance(Bundle args) {
		BrandListFragment fragment = new BrandListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout_ attributes of the XML root are not resolved
		// against a container.
		rootView = inflater.inflate(R.layout.fragment_brands_list, null, false);
		bindViews();
		setUpSearch();
		// Data loading comes last because it uses brandListView from bindViews and the search
		// field is already wired.
		setUpData();
		return rootView;
	}

	
	private void setUpData() {
    	newBrandLabel = "신규";
		titleText = getString(R.string._brandbuddy);
		
		List<DataContact> savedContactList = new LinkedList<DataContact>();
		savedContactList = DataContainer.getContactList();

		// Entries are copied into this fragment's own list, so clearing allContacts in onDestroy
		// leaves DataContainer's list untouched.
		allContacts.addAll(savedContactList);
		
		// The first grouping uses all contacts; filteredContacts stays empty until the first text
		// change.
		groupContacts(allContacts);
		
		adapter = new AdapterBrandList(this.getActivity(), folderContacts);
		brandListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		//리스트 스크롤 이벤트 처리
		brandListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Touch scrolling marks the adapter busy, hides the keyboard and moves focus from
				// the search field to the list.
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					if (adapter != null) {
						adapter.setIdle(false);
					}
					hideKeyboard();
					focusList();
					break;
				// Back to idle: the adapter is told, then refreshed so rows drawn while busy are
				// redrawn.
				case OnScrollListener.SCROLL_STATE_IDLE:
					if (adapter != null) {
						adapter.setIdle(true);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;
				// A fling hides the keyboard too but, unlike touch scrolling, leaves focus where
				// it is.
				case OnScrollListener.SCROLL_STATE_FLING:
					if (adapter != null) {
						adapter.setIdle(false);
					}
					hideKeyboard();
					break;

				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// Queued on the list's message queue, so this refresh runs after onCreateView returns and
		// the list is attached.
		brandListView.post(new Runnable() {
			@Override
			public void run() {
				brandListView.invalidate();
				adapter.notifyDataSetChanged();
			}
		});
		
		//프로필 팝업
		brandListView.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Resolves the contact from the adapter's folder and child positions, then opens
				// that contact's profile popup.
				DataContact contact = adapter.getChildContact(groupPosition, childPosition);
				ProfilePopupDialog.show(getActivity(), contact, null);
				// Returning false reports the click as not handled.
				return false;
			}
		});
	}

	private void bindViews() {

		brandListView = (ExpandableListView) rootView.findViewById(R.id.lv_brand_list);
		searchField = (TTEditText) rootView.findViewById(R.id.editTextContactFilter);
		noResultView = (TextView) rootView.findViewById(R.id.searchNoResult);
	}


	
	
	private void setUpSearch() {
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        searchField.setHint(kr.co.rensafen.R.string.hint_search_friend);
		// Every text change goes through filterWatcher, which refilters the list and updates the
		// no-result text.
		searchField.addTextWatcher(filterWatcher);
		searchField.setOnEditorActionListener(this);
		searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}

	@Override
	public void onDestroy() {
		if (allContacts != null) {
			allContacts.clear();
			allContacts = null;
		}

		if (filteredContacts != null) {
			filteredContacts.clear();
			filteredContacts = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves the search action to default handling; filtering already runs on
		// every text change.
		return false;
	}
	
	final void updateNoResult() {
		
		// True when the query has text. For example, the query "abc" with no matches shows the
		// message, while an empty query hides it even when nothing is listed.
		boolean isQueryEmpty = searchText != null && searchText.length() > 0;
		boolean isContactEmpty = filteredContacts.size()==0;
	
		if (isQueryEmpty && isContactEmpty) {
			// The formatted message includes the query that found nothing.
			noResultView.setText(getResources().getString(R.string.no_results_found_for_, searchText));
			noResultView.setVisibility(View.VISIBLE);
		} else {
			noResultView.setVisibility(View.GONE);
		}
	}
	
	private void filterContacts(boolean isEditText) {

		// Cleared first so each call reflects only the current query.
		filteredContacts.clear();

		// Called with false for empty text, which copies every contact without matching.
		if(isEditText==false) {
			filteredContacts.addAll(allContacts);
		} else {

			for (DataContact contact : allContacts) {
				if(matchesFilter(contact)) {
					filteredContacts.add(contact);
				}
			}
		}
		// Regrouping keeps only brand contacts, so filteredContacts may still hold others.
		groupContacts(filteredContacts);
		adapter.notifyDataSetChanged();
	}

	private void groupContacts(List<DataContact> contacts) {
		// Rebuilt from scratch each call: the brand accounts among the contacts, new ones under
		// NEW_BRAND and the others under ETC. An empty input leaves only an empty ETC folder.
		folderContacts.clear();

		ArrayList<DataContact> newestList = new ArrayList<DataContact>();
		ArrayList<DataContact> etcList = new ArrayList<DataContact>();

		for(DataContact contact : contacts) {
			if(contact.isServiceContact() != Common.ServiceType.SERVICE_BRANDBUDDY)
				continue;
			if(contact.isNewContact())
				newestList.add(contact);
			else
				etcList.add(contact);
		}
		
		if(newestList.size() > 0)
			folderContacts.put(BrandFolder.NEW_BRAND, newestList);
		folderContacts.put(BrandFolder.ETC, etcList);
	}
	
	private boolean matchesFilter(DataContact contact) {
		if(contact == null) {
			return false;
		}
		// A blank query (empty or whitespace only) matches every contact. For example, "  " keeps
		// everything even though onTextChanged took the filtering path.
		if (!org.apache.commons.lang3.StringUtils.isNotBlank(searchText)) {
			return true;
		}
		// Matching is delegated to HangulUtils.findWithInitials on the contact's name, and a
		// negative result rejects the contact.
		if(HangulUtils.findWithInitials(contact.getName(), searchText, true) < 0)
			return false;
		
		return true;
	}

	TextWatcher filterWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Stored before filtering because matchesFilter and updateNoResult read the field, not
			// this argument.
			searchText = s.toString();
		    if(searchText.equals("")){
				filterContacts(false);
		      } else {
				filterContacts(true);
			}

			// Runs after filtering so it sees the new filteredContacts size.
			updateNoResult();
		}
	};
	

	
	final void focusList() {
		brandListView.requestFocus();
	}

	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

	}
	
}
