/*
 * Shows a music list panel that loads a feed with rank details, or keyword search results, page by
 * page, and lets the user pick up to 20 entries that are handed out as actions. Each request
 * starts on a fresh thread through LoadMoreRunnable or SearchRunnable. Their callbacks post
 * results to MusicHandler, which appends items to a list shared with MusicAdapter and advances
 * loadState. loadState decides which footer text shows, whether a footer tap fetches more, and
 * whether rows show rank details. initViews must run before any loading, since it creates the
 * adapter, footer and handler that the other methods use.
 */
package kr.co.rensafen.hug.ui.widget.vas;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import com.c.imageloader.DownloadDrawable;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.hug.ui.widget.SourceCategoryPannel;
import kr.co.rensafen.hug.ui.widget.SourcePannelBase;
import kr.co.rensafen.hug.ui.widget.ViewHolderBase;
import kr.co.rensafen.request.Dispatcher;
import kr.co.rensafen.request.ItemData;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.widget.TTEditText;

public class MelonMusicPanel extends SourcePannelBase 
								implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

	/**
	 * States of the loading cycle: EMPTY and SEARCHING mean a feed or search request is in flight.
	 * AUTO and SEARCH mean another page can be requested from the footer. TITLE and SEARCH_DONE
	 * mean the last page arrived, and ERROR follows a failed request.
	 */
	private static final int 	LOAD_STATE_IDLE = 0;
	private static final int 	LOAD_STATE_AUTO = 1;
	private static final int 	LOAD_STATE_SEARCH = 2;	
	private static final int 	LOAD_STATE_EMPTY = 3;
	private static final int 	LOAD_STATE_SEARCHING = 4;
	private static final int 	LOAD_STATE_TITLE = 5;
	private static final int 	LOAD_STATE_SEARCH_DONE = 6;
	private static final int 	LOAD_STATE_ERROR = -1;

	private View 							tabBar;
	private Button							tabButton1;			
	private Button 							tabButton2;	
	private Button							tabButton3;	
	private TTEditText 						searchBar;

	private ListView 						listView;
	private MusicAdapter 					adapter;

	private TextView 						emptyView;
	private View 							footerView;
	private ProgressBar 					footerProgress;
	private TextView 						footerText;

	private TextView 						titleView;
	private LinkedList<ItemData> 			items = new LinkedList<ItemData>();
	/**
	 * Created in bindListeners; request callbacks post through it, so it must exist before any
	 * fetch starts.
	 */
	MusicHandler 							handler;

	private int								selectedTab = R.id.btn_music_tab1; //default
	/**
	 * Package-visible because the request callbacks read it when they forward results.
	 */
	int 									loadState = LOAD_STATE_IDLE;
	/**
	 * Set by the first loadIfNeeded and cleared by release, so only the first call in each
	 * lifetime triggers a reload.
	 */
	private boolean 						loading = false;
	/**
	 * Number of featured items. onItemClick keeps it in step and caps it at 20; clearChecked and
	 * resetChecked zero it.
	 */
	private int 							selectedCount;
	
	/**
	 * dataSource, query and page are read by the runnables on worker threads; page is the next
	 * page to request and goes back to 1 whenever the list is rebuilt.
	 */
	Dispatcher 								dataSource;	
	String 									query = "";
	int 									page = 1; //default

	public MelonMusicPanel(View parent, LayoutInflater inflater, int layoutResId, int footerLayoutResId, Dispatcher dataSource) {
		super(SourceCategoryPannel.Source.Melon, parent, inflater, layoutResId, footerLayoutResId);
		this.dataSource = dataSource;
	}	
	
	@Override
	public boolean initViews(View parent, LayoutInflater inflater) {
		
		super.initViews(parent, inflater);
		
		listView = (ListView) parent.findViewById(R.id.hug_left_list_music);
		emptyView = (TextView) parent.findViewById(R.id.music_list_empty);
		
		tabBar = parent.findViewById(R.id.music_tabbar);
		tabButton1 = (Button) parent.findViewById(R.id.btn_music_tab1);
		tabButton2 = (Button) parent.findViewById(R.id.btn_music_tab2);
		tabButton3 = (Button) parent.findViewById(R.id.btn_music_tab3);
		
		searchBar = (TTEditText) parent.findViewById(R.id.music_searchbar_layout);
		// Makes the keyboard offer the search action that onEditorAction handles.
		searchBar.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		/** create views for list **/
		items = new LinkedList<ItemData>();
		// The adapter keeps this same list object, so later clear and addAll calls on items change
		// the adapter's data directly.
		adapter = new MusicAdapter(inflater, items);

		/** footer view **/
		LayoutInflater inflaterF = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated against listView for its layout parameters but not attached; bindListeners adds
		// it as the list footer.
		footerView = inflaterF.inflate(R.layout.hug_left_music_template_item_footer, listView, false);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.music_footer_progress);
		footerText = (TextView) footerView.findViewById(R.id.music_footer_text);

		titleView = (TextView) parent.findViewById(R.id.hug_left_list_music_title);

		bindListeners(parent);

		/**Panel 초기화**/
		titleView.setVisibility(View.GONE);
		tabBar.setVisibility(View.GONE);	
		searchBar.setVisibility(View.VISIBLE);
		searchBar.setHint(R.string.main_hug_search_keyword);
		// The tab bar is hidden, but the default tab is still marked selected.
		selectTab(selectedTab);
		
		return false;
	}
	
	public void bindListeners(View parent) {	
		// The footer is added before setAdapter so ListView wraps the adapter together with the
		// footer.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);		
		tabButton1.setOnClickListener(this);
		tabButton2.setOnClickListener(this);
		tabButton3.setOnClickListener(this);
		searchBar.setOnEditorActionListener(this);
		// Handler() binds to the calling thread's Looper, so results are handled on the thread
		// that ran initViews.
		handler = new MusicHandler();
	}	
	
	@Override
	public List<HugAction> getCheckedItems() {
		// Each featured item becomes an action for the current room and its flag is cleared, so a
		// second call returns an empty list.
		List<HugAction> selected = new LinkedList<HugAction>();
		for (ItemData item : this.items) {
			if (item.isFeatured()) {
				selected.add(new HugAction.VasHugAction(item, DataContainer.currentRoomID));
				item.setFeatured(false);
			}
		}
		return selected;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Item clicks are ignored while two or more header views are present.
		if (this.listView != null && this.listView.getHeaderViewsCount() >= 2) {
			return;
		}
		
		// A footer tap asks for the next page; loadMore ignores it unless the state allows another
		// fetch.
		if (view == footerView) {
			loadMore();
		} else {
			ItemData item = items.get(position);
			boolean selected = !item.isFeatured();
			// Deselecting is always allowed, but selecting only while fewer than 20 are chosen.
			// Example: at 20 selected, tapping an unselected row changes nothing, while tapping a
			// selected one unselects it and drops the count to 19.
			if (!selected || selectedCount < 20) {
				item.setFeatured(selected);

				// Only the tapped row is restyled here; other rows pick up their flags when the
				// adapter rebinds them.
				Object tag = view.getTag();
				if (tag != null && tag instanceof MusicViewHolder) {
					highlightItem(item, (MusicViewHolder)tag);
				}
				
				if (selected) {
					selectedCount ++;
				} else {
					selectedCount --;
				}
				
				// Reports to the base panel whether anything is selected and how many items are.
				notifyEnabled(selectedCount > 0);
				notifyCount(selectedCount);
			}
		}
	}

	@Override
	public void onClick(View v) {
		selectedTab = v.getId();
		selectTab(selectedTab);
	}
	
	/**
	 * Clears the selected state on every other tab, then marks the matching one; an id that
	 * matches none leaves all three unselected.
	 */
	private void selectTab(int tabId) {
		if (tabId != R.id.btn_music_tab1) {
			this.tabButton1.setSelected(false);
		}
		if (tabId != R.id.btn_music_tab2) {
			this.tabButton2.setSelected(false);
		}
		if (tabId != R.id.btn_music_tab3) {
			this.tabButton3.setSelected(false);
		}

		switch (tabId) {
		case R.id.btn_music_tab1:
			this.tabButton1.setSelected(true);
			break;
		case R.id.btn_music_tab2:
			this.tabButton2.setSelected(true);
			break;
		case R.id.btn_music_tab3:
			this.tabButton3.setSelected(true);
			break;
		}
	}
	
	@Override
	public void clearChecked() {
		for (ItemData item : this.items) {
			item.setFeatured(false);
		}
		
		selectedCount = 0;
		this.adapter.notifyDataSetChanged();
	}	
	
	/**
	 * Featured items get the highlight background, with their thumbnail, rank status and artist
	 * views marked selected; otherwise the normal background and unselected state are restored.
	 */
	private void highlightItem(ItemData item, MusicViewHolder holder) {
		if (item.isFeatured()) {
			holder.background.setBackgroundColor(Color.parseColor("#6EB4CB"));
			
			holder.thumbnail.setSelected(true);
			holder.rankStatus.setSelected(true);
			holder.artistName.setSelected(true);

		} else {
			holder.background.setBackgroundColor(Color.parseColor("#54565C"));
			
			holder.thumbnail.setSelected(false);
			holder.rankStatus.setSelected(false);
			holder.artistName.setSelected(false);
		}
	}

	// Returns to the default list when a search state is active.
	public boolean getCheckedEntry() {
		if (loadState == LOAD_STATE_SEARCH ||
				loadState == LOAD_STATE_SEARCHING || loadState == LOAD_STATE_SEARCH_DONE) {
			reload();
			return true;
		}
		
		return false;
	}
	
	/**
	 * Hiding always applies, but showing takes effect only in the TITLE state, so a finished
	 * search never shows the title.
	 */
	private void setTitleVisible(boolean visible) {
		if (visible == false) {
			this.titleView.setVisibility(View.GONE);
		} else {
			if (loadState == LOAD_STATE_TITLE) {
				this.titleView.setVisibility(View.VISIBLE);
			}			
		}
	}
	
	/**
	 * Moving to EMPTY or SEARCHING before the request starts sends further footer taps to the
	 * default branch. That keeps one page request in flight until MusicHandler restores AUTO or
	 * SEARCH.
	 */
	private void loadMore() {
		switch (loadState) {
		case LOAD_STATE_AUTO:
			loadState = LOAD_STATE_EMPTY;
			footerProgress.setVisibility(View.VISIBLE);
			updateFooter(true, null);
			fetchFeed();
			break;
		case LOAD_STATE_SEARCH:
			loadState = LOAD_STATE_SEARCHING;
			footerProgress.setVisibility(View.VISIBLE);
			updateFooter(true, null);
			// runSearch relies on the stored query and the advanced page, so the next page of the
			// same search is fetched.
			runSearch(query);
			break;
		default:
			return;
		}
	}
	
	/**
	 * Picks the footer text from loadState. IDLE leaves the footer untouched. In AUTO or SEARCH,
	 * the loading text shows while isloading is true and the load-more action text shows once
	 * loading ends.
	 */
	private void updateFooter(boolean isloading, String message) {
		
		int messageId = R.string.music_status_loading_more;
		
		switch (loadState) {
		case LOAD_STATE_IDLE:
			return;			
		case LOAD_STATE_EMPTY:
		case LOAD_STATE_SEARCHING:
			messageId = R.string.music_status_loading_more;
			break;			
		case LOAD_STATE_ERROR:
			messageId = R.string.music_status_load_failed;
			break;
		case LOAD_STATE_AUTO:
		case LOAD_STATE_SEARCH:
			if (isloading == false) {
				messageId = R.string.music_load_more_messages_action;
			}
			break;
		default:
			messageId = 0;
			
		}
		footerText.setText(messageId);
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Any of these editor actions submits the search bar.
		if (actionId == EditorInfo.IME_ACTION_SEARCH ||
				actionId == EditorInfo.IME_ACTION_SEND ||
				actionId == EditorInfo.IME_ACTION_DONE ||
				actionId == EditorInfo.IME_ACTION_NEXT ||
				actionId == EditorInfo.IME_ACTION_GO) {

			// Empty text returns to the feed.
			if(searchBar.getText().toString().length() == 0) {
				reload();
			} else {					
				// Text made only of spaces empties the list, clears the bar and shows the search
				// hint without sending any request. Only space characters are stripped, so other
				// whitespace is searched as a query.
				if(searchBar.getText().toString().replace(" ", "").length() == 0) {
					startSearch("");
					searchBar.setText(null);
					handler.showEmpty(R.string.music_search_hint);
				} else {
					search(searchBar.getText().toString());					
				}
			}
			((InputMethodManager)(SessionManager.getContext()).getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
		}
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		return false;
	}
	
	@Override
	public void release() {
		super.release();
		// Detaches listeners and drops references. A result arriving afterwards is discarded
		// because handleItems returns when listView or items is null. Resetting loading lets the
		// next loadIfNeeded reload again.
		try {
			if (this.listView != null) {
				this.listView.setAdapter(null);
				this.listView.setOnItemClickListener(null);
				this.listView = null;
			}
			if (this.items != null) {
			 	this.items.clear();
			 	this.items = null;
			}
			if (this.adapter != null) {
				 this.adapter.release();
				 this.adapter = null;
			}
			if (this.tabButton1 != null) {
				this.tabButton1.setOnClickListener(null);
				this.tabButton1 = null;
			}
			if (this.tabButton2 != null) {
				this.tabButton2.setOnClickListener(null);
				this.tabButton2 = null;
			}
			if (this.tabButton3 != null) {
				this.tabButton3.setOnClickListener(null);
				this.tabButton3 = null;
			}
			this.loading = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadIfNeeded(String feedId, Object ...params) {
		// Only the first call reloads; later calls, including search with an empty query, do
		// nothing until release clears loading.
		if (this.loading == false) {
			this.loading = true;
			reload();
		}
	}

	/**
	 * Reports the panel as not enabled, rebuilds the list in the EMPTY state, then requests page 1
	 * of the feed.
	 */
	public void reload() {
		notifyEnabled(false);
		resetList();
		fetchFeed();
	}
	
	private void resetList() {
		
		page = 1;
		emptyView.setText("");
		emptyView.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		
		items.clear();
		// The footer may already have been removed by showEmpty or by a final page, so it is
		// removed, re-added, and the adapter set again so ListView wraps it with the footer.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			listView.setEmptyView(null);
			listView.removeFooterView(footerView);
			adapter.notifyDataSetChanged();
			listView.addFooterView(footerView);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		searchBar.setText("");
		// EMPTY marks a feed request in flight, which appendItems turns into AUTO or TITLE.
		loadState = LOAD_STATE_EMPTY;
		
		footerProgress.setVisibility(View.VISIBLE);
		updateFooter(true, null);
	}
	
	private void fetchFeed() {
		// With no items left, no selection can remain, so the count is zeroed before loading.
		if (items.isEmpty()) resetChecked();
		// Each request runs on its own new thread; LoadMoreRunnable advances page when it runs.
		new Thread(new LoadMoreRunnable(this)).start();
	}
	
	public void search(String query) {
		// An empty query falls back to loadIfNeeded, which reloads only if nothing has been loaded
		// since construction or release.
		if (query.length() == 0) {
			loadIfNeeded("");
		} else {
			startSearch(query);
			// SearchRunnable reads the query and page from the panel fields set by startSearch.
			runSearch(this.query);
		}
	}
	
	/**
	 * Same list reset as resetList, but it keeps the search bar text, stores the query and enters
	 * SEARCHING. As a result, appendItems later sets SEARCH or SEARCH_DONE and rows hide rank
	 * details.
	 */
	private void startSearch(String query) {
		page = 1;
		this.query = query;
		
		emptyView.setText("");
		emptyView.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		items.clear();
		adapter.notifyDataSetChanged();
		listView.setEmptyView(null);
		listView.removeFooterView(footerView);
		adapter.notifyDataSetChanged();

		loadState = LOAD_STATE_SEARCHING;
		
		footerProgress.setVisibility(View.VISIBLE);
		updateFooter(true, null);

		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		notifyEnabled(false);
	}
	
	private void runSearch(String query) {
		if (items.isEmpty()) resetChecked();
		// Search requests also run on a new thread each; SearchRunnable advances page when it
		// runs.
		new Thread(new SearchRunnable(this)).start();
	}

	class MusicHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// A message with what 1 carries an item list with the load state in arg1; what -1
			// carries an error string.
			switch(msg.what) {
				case 1:
					handleItems(msg);
					break;
				case -1:
					handleError(msg);
					break;
				default:
					super.handleMessage(msg);
			}
		}

		public void sendItems(LinkedList<ItemData> items, int state) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = items;
			msg.arg1 = state;
			sendMessage(msg);
			
		}

		public void sendError(int state, String message) {
			Message msg = Message.obtain();
			msg.what = -1;
			msg.arg1 = state;
			msg.obj = message;
			sendMessage(msg);
		}		
		
		private void handleItems(Message msg) {
			// A result that arrives after release is dropped.
			if (listView == null || items == null) {
				return;
			} else {
				LinkedList<ItemData> items = (LinkedList<ItemData>)msg.obj;
				// An empty result removes the footer and sets the empty view. ListView shows that
				// view only when the adapter has no rows, so an empty later page just ends the
				// list.
				if(items.size() == 0) {
					showEmpty(-1);
				} else {
					appendItems(items, msg.arg1);
				}
			}
		}
		
		private void appendItems(LinkedList<ItemData> items, int loadState) {
			// Appends to the list the adapter shares, then refreshes the rows.
			MelonMusicPanel.this.items.addAll(items);
			adapter.notifyDataSetChanged();

			if (items != null && items.size() > 0) {
				// When ItemData.isLoaded() is true, the footer stays and the state returns to one
				// where a footer tap fetches another page. Otherwise the footer is removed and the
				// state becomes TITLE for the feed or SEARCH_DONE for a search, where loadMore
				// does nothing.
				if (ItemData.isLoaded()) {
					// Feed pages stay in AUTO; every other state moves to SEARCH.
					if (MelonMusicPanel.this.loadState == LOAD_STATE_EMPTY || MelonMusicPanel.this.loadState == LOAD_STATE_AUTO) {
						MelonMusicPanel.this.loadState = LOAD_STATE_AUTO;
					} else {
						MelonMusicPanel.this.loadState = LOAD_STATE_SEARCH;
					}
					
					footerProgress.setVisibility(View.GONE);
					updateFooter(false, null);
				} else {
					listView.removeFooterView(footerView);
					adapter.notifyDataSetChanged();
					
					if (MelonMusicPanel.this.loadState == LOAD_STATE_EMPTY || MelonMusicPanel.this.loadState == LOAD_STATE_AUTO) {
						MelonMusicPanel.this.loadState = LOAD_STATE_TITLE;
					} else {
						MelonMusicPanel.this.loadState = LOAD_STATE_SEARCH_DONE;							
					}				
				}
				
				// Shows the title only when the feed has reached TITLE.
				setTitleVisible(true);
			}
		}
		
		private void showEmpty(int message) {
			listView.removeFooterView(footerView);
			adapter.notifyDataSetChanged();
			// A message of -1 selects the default empty-list text; any other value is used as a
			// string resource id.
			if (message != -1) {
				emptyView.setText(message);
			} else {
				emptyView.setText(R.string.music_status_load_empty);
			}
			listView.setEmptyView(emptyView);						
		}
		
		private void handleError(Message msg) {
			// The state becomes ERROR even when the views are gone, so loadMore ignores footer
			// taps until a reload or a new search.
			loadState = LOAD_STATE_ERROR;
			if (msg == null || emptyView == null || listView == null) {
					return;
			}
			// With rows already shown, the footer switches to the failed-load text; with none, the
			// error message goes into the empty view.
			if (items != null && items.size() > 0) {
				updateFooter(false, (String)msg.obj);
			} else {
				emptyView.setText((String)msg.obj);
				listView.setEmptyView(emptyView);
			}
		}
	}

	class MusicAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<ItemData> items;
		private LinkedList<MusicViewHolder> holders = new LinkedList<MusicViewHolder>();

		public MusicAdapter(LayoutInflater inflater, List<ItemData> items) {
			this.inflater = inflater;
			this.items = items;
		}

		public void release() {
			// Clears the shared item list and each tracked holder's views, then drops both
			// references; exceptions are printed rather than thrown.
			try {
				if (this.items != null) {
					this.items.clear();
					this.items = null;
				}
				if (this.holders != null) {
					for (MusicViewHolder holder : holders) {
						holder.clearViews();
					}
					holders.clear();
					holders = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they change whenever the list is rebuilt.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MusicViewHolder holder;
			// New rows get a holder stored as the view tag and recycled rows reuse it; onItemClick
			// finds that tag to restyle a tapped row.
			if (convertView == null) {
				holder = new MusicViewHolder();
				convertView = holder.createView(inflater, parent);
				convertView.setTag(holder);
				holder.setClickListener(null);
			} else {
				holder = (MusicViewHolder)convertView.getTag();
			}
			holder.bind(items.get(position));
			return convertView;
		}
	}
	
	class MusicViewHolder extends ViewHolderBase<ItemData> {
		
		private ImageView 			thumbnail;
		private TextView 			rank;
		private TextView 			title;
		private LinearLayout		rankStatusLayout;
		private ImageView 			rankStatus;
		private TextView 			rankDiff;
		private TextView 			artistName;
		private View 				background;
		
		int layoutRes = R.layout.hug_left_music_template_item;

		public View createView(LayoutInflater inflater, ViewGroup parent) {
			View convertView = inflater.inflate(layoutRes, parent, false);
			bindViews(convertView);
			return convertView;
		}

		public void setClickListener(View.OnClickListener listener) {

		}

		public void bindViews(View root) {
			thumbnail = (ImageView) root.findViewById(R.id.music_thumbnail);
			rank = (TextView) root.findViewById(R.id.music_rank);
			title = (TextView) root.findViewById(R.id.music_title);
			rankStatusLayout = (LinearLayout)root.findViewById(R.id.music_rank_status_layout);
			rankStatus = (ImageView)root.findViewById(R.id.music_rank_status);
			rankDiff = (TextView)root.findViewById(R.id.music_rank_diff);
			artistName = (TextView)root.findViewById(R.id.music_artist_name);
			background = (View) root.findViewById(R.id.music_bg_layout);
		}

		public void bind(ItemData data) {
			// Below API level 14 the image is loaded straight into the view; newer levels get a
			// wrapping drawable from DownloadDrawable. When getPageTitle is empty, the thumbnail
			// is left as it was.
			final boolean sdk_level_check = Build.VERSION.SDK_INT < 14; 
			if (data.getPageTitle() != null && data.getPageTitle().length() > 0) {
				if (sdk_level_check) {
					DownloadDrawable.loadInto(this.thumbnail, null, data.getPageTitle(), true, 64);
				} else {
					Drawable wrapper = DownloadDrawable.wrapDrawable(null, data.getPageTitle(), 150, true, 64);
					this.thumbnail.setImageDrawable(wrapper);	
				}
			}
			updateRank(data);
			title.setText(data.getCoverUrl());
			artistName.setText(data.getSummary());

			// Re-applies selection styling so a recycled row matches this item's featured flag.
			highlightItem(data, this);
		}

		@Override
		public void clearViews() {
			super.clearViews();
		}
		
		private void updateRank(ItemData data) {
			// Rank details appear only in feed states (AUTO, EMPTY, TITLE); search rows hide them.
			if (loadState == LOAD_STATE_AUTO || loadState == LOAD_STATE_EMPTY  || loadState == LOAD_STATE_TITLE) {
				rank.setVisibility(View.VISIBLE);
				rankStatus.setVisibility(View.VISIBLE);
				rankStatusLayout.setVisibility(View.VISIBLE);
				
				// getItemId is shown as the rank, zero-padded below 10: 7 becomes "07", while 12
				// stays "12".
				if (data.getItemId() < 10) {
					String rankText = "0"+String.valueOf(data.getItemId());
					rank.setText(rankText);
				} else {
					rank.setText(String.valueOf(data.getItemId()));
				}
				
				rankDiff.setTextColor(SessionManager.getContext().getResources().getColor(R.color.vas_music_rank_diff));
				// A getImageCount of 0 shows NEW in its own color with no arrow. Otherwise it is
				// compared with getItemId: item id 3 against 5 shows the up arrow and 2, 8 against
				// 5 shows down and 3, and equal values show keep and 0.
				if (data.getImageCount() == 0) {
					rankStatus.setVisibility(View.GONE);
					rankDiff.setText("NEW");
					rankDiff.setTextColor(SessionManager.getContext().getResources().getColor(R.color.vas_music_rank_new));
				} else if (data.getItemId() < data.getImageCount()) {
					rankStatus.setImageResource(R.drawable.hug_left_music_template_rank_up);
					rankDiff.setText(String.valueOf(data.getImageCount() - data.getItemId()));
				} else if (data.getItemId() > data.getImageCount()) {
					rankStatus.setImageResource(R.drawable.hug_left_music_template_rank_down);
					rankDiff.setText(String.valueOf(data.getItemId() - data.getImageCount()));
				} else {
					rankStatus.setImageResource(R.drawable.hug_left_music_template_rank_keep);
					rankDiff.setText(String.valueOf(0));
				}
			} else {
				rank.setVisibility(View.GONE);
				rankStatusLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Zeroes the selection count without touching item flags; fetchFeed and runSearch call it when
	 * the list is empty.
	 */
	public void resetChecked(){
		selectedCount = 0;
	}	
}
