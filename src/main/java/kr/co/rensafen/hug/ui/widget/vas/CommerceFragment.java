/*
 * Shows a checkable list of Config items filled by three tabs and a keyword search, with a footer
 * row that fetches further pages. A tab click or a search empties the list, advances
 * loadGeneration and starts a loader thread. That loader's callback posts the page or error to
 * UiHandler. UiHandler appends it on the handler's thread and moves loadState between reloading,
 * more and end states for a tab or a search. Tapping a row flips the item's loaded flag, up to 20
 * checked items, and getCheckedItems turns the checked items into VasHugAction objects and
 * unchecks them.
 */
package kr.co.rensafen.hug.ui.widget.vas;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.cache.Config;
import kr.co.rensafen.cache.Handler2;
import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.hug.message.HugAction.VasHugAction;
import kr.co.rensafen.hug.ui.widget.SourceCategoryPannel;
import kr.co.rensafen.hug.ui.widget.SourcePannelBase;
import kr.co.rensafen.hug.ui.widget.ViewHolderBase;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.widget.TTEditText;
import com.c.imageloader.DownloadDrawable;

public class CommerceFragment extends SourcePannelBase implements OnClickListener, OnItemClickListener, OnItemLongClickListener, OnEditorActionListener {
	private ListView listView;
	private ItemAdapter adapter;
	/**
	 * Shared with ItemAdapter: initViews builds the adapter on this same list, so clearing or
	 * appending here is what the list shows; reassigning it without rebuilding the adapter would
	 * split the two.
	 */
	private LinkedList<Config> items = new LinkedList<Config>();
	private TextView emptyView;
	private View tabBar;
	private Button tab1Button;
	private Button tab2Button;
	private Button tab3Button;
	/**
	 * Holds -1 while search results are shown; startSearch saves the tab into previousTabId and
	 * resetList restores it.
	 */
	private int currentTabId = R.id.btn_commerce_tab1;
	private int previousTabId = -1;
	private TTEditText searchBar;
	private View footerView;
	private TextView footerText;
	private ProgressBar footerProgress;
	/**
	 * Created in bindListeners, so its messages are handled on the thread that bound the views;
	 * package access lets the callbacks post to it.
	 */
	UiHandler handler;
	/**
	 * One of the UiHandler.LOAD_STATE constants; it is 0 only before the first load, and
	 * updateFooter then leaves the footer alone.
	 */
	int loadState = 0;
	/**
	 * Number of checked items, capped at 20 by onItemClick; resetChecked zeroes it without
	 * unchecking any item.
	 */
	private int selectedCount;
	Handler2 dataSource;
	/**
	 * Set by the first loadIfNeeded so later calls don't reload; release clears it again.
	 */
	private boolean reloadPending = false;
	String searchKeyword = "";
	/**
	 * Next page to request; LoadTab3Task and SearchTask read and advance it on their loader
	 * thread, and clearList or startSearch set it back to 1.
	 */
	int page = 1;
	/**
	 * Advanced each time clearList or startSearch empties the list. A loader task keeps the value
	 * it was started under, and the handler drops its page or error once the list was emptied again.
	 */
	int loadGeneration = 0;
	
	public CommerceFragment(View v, LayoutInflater inflater, int width, int oneItemHeight, Handler2 dataSource) {
		super(SourceCategoryPannel.Source.Eleven, v, inflater, width, oneItemHeight);
		
		this.dataSource = dataSource;
	}
	
	@Override
	public boolean initViews(View v, LayoutInflater inflater) {
		super.initViews(v, inflater);
		listView = (ListView) v.findViewById(R.id.hug_left_list_commerce);
		emptyView = (TextView) v.findViewById(R.id.commerce_list_empty);
		tabBar = v.findViewById(R.id.commerce_tabbar);
		tab1Button = (Button) v.findViewById(R.id.btn_commerce_tab1);
		tab2Button = (Button) v.findViewById(R.id.btn_commerce_tab2);
		tab3Button = (Button) v.findViewById(R.id.btn_commerce_tab3);
		searchBar = (TTEditText) v.findViewById(R.id.commerce_searchbar_layout);
		searchBar.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		
		// Replaces the list from the field initializer, so the adapter built next shares this one.
		items = new LinkedList<Config>();
		adapter = new ItemAdapter(inflater, items);
		// The footer row carries the progress bar and the status text that updateFooter sets.
		footerView = ((LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hug_left_music_template_item_footer, listView, false);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.music_footer_progress);
		footerText = (TextView) footerView.findViewById(R.id.music_footer_text);
		
		bindListeners(v);
		
		searchBar.setVisibility(View.VISIBLE);
		searchBar.setHint(R.string.main_hug_search_keyword);
		
		tab1Button.setSelected(true);
		
		return false;
	}
	
	public void bindListeners(View v) {
		// The footer is added before setAdapter because older ListView versions accept footers
		// only before an adapter is set.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		tab1Button.setOnClickListener(this);
		tab2Button.setOnClickListener(this);
		tab3Button.setOnClickListener(this);
		searchBar.setOnEditorActionListener(this);
		
		handler = new UiHandler();
	}
	
	/**
	 * Each checked item becomes a VasHugAction for DataContainer.currentRoomID and is unchecked as
	 * it is taken, so a second call returns only items checked since.
	 */
	@Override
	public List<HugAction> getCheckedItems() {
		List<HugAction> itemList = new LinkedList<HugAction>();
		
		for (Config item : items) {
			if (item.isLoaded()) {
				itemList.add(new VasHugAction(item, DataContainer.currentRoomID));
				item.setLoaded(false);
			}
		}
		
		return itemList;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Rows are handled only while fewer than two headers are attached; position is then used
		// directly as the index into items.
		if (listView == null || listView.getHeaderViewsCount() < 2) {
			// The footer row fetches the next page instead of toggling a selection.
			if (v == footerView) {
				loadMore();
			} else {
				Config item = items.get(position);
				boolean newLoaded = !item.isLoaded();
				
				// With 20 items checked, tapping a 21st unchecked one does nothing, while
				// unchecking still works.
				if (newLoaded && selectedCount >= 20) {
					return;
				}
				
				item.setLoaded(newLoaded);
				
				// Redraws only the tapped row, through its holder, rather than refreshing the
				// whole list.
				Object tag = v.getTag();
				if (tag != null && tag instanceof ItemViewHolder) {
					ItemViewHolder holder = (ItemViewHolder) tag;
					updateItemView(item, holder);
				}
				
				if (newLoaded) {
					selectedCount++;
				} else {
					selectedCount--;
				}
				
				notifyEnabled(selectedCount > 0);
				notifyCount(selectedCount);
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Only the tab buttons have this listener, so the id is a tab id; tapping the tab already
		// shown does nothing.
		if (this.currentTabId != v.getId()) {
			this.currentTabId = v.getId();
			selectTab(this.currentTabId);
		}
	}
	
	/**
	 * Returns false, so long clicks are not consumed and change nothing.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}
	
	private void clearTabSelection() {
		tab1Button.setSelected(false);
		tab2Button.setSelected(false);
		tab3Button.setSelected(false);
	}
	
	private void selectTab(int tabId) {
		// Deselects the other two tabs, selects the matching one, then zeroes the count and
		// reloads; with -1 every tab ends up deselected.
		if (tabId != R.id.btn_commerce_tab1) {
			tab1Button.setSelected(false);
		}
		
		if (tabId != R.id.btn_commerce_tab2) {
			tab2Button.setSelected(false);
		}
		
		if (tabId != R.id.btn_commerce_tab3) {
			tab3Button.setSelected(false);
		}
		
		switch (tabId) {
			case R.id.btn_commerce_tab1: {
				tab1Button.setSelected(true);
				break;
			}
			case R.id.btn_commerce_tab2: {
				tab2Button.setSelected(true);
				break;
			}
			case R.id.btn_commerce_tab3: {
				tab3Button.setSelected(true);
				break;
			}
		}
		
		resetChecked();
		reload();
	}
	
	@Override
	public void clearChecked() {
		// Unlike getCheckedItems, this unchecks every item and zeroes the count, then redraws so
		// the row colors follow.
		for (Config item : items) {
			item.setLoaded(false);
		}
		this.selectedCount = 0;
		adapter.notifyDataSetChanged();
	}
	
	private void updateItemView(Config item, ItemViewHolder holder) {
		// Checked rows get the first background color and a selected thumbnail, unchecked rows the
		// second color.
		if (item.isLoaded()) {
			holder.background.setBackgroundColor(Color.parseColor("#6EB4CB"));
			holder.thumbnail.setSelected(true);
		} else {
			holder.background.setBackgroundColor(Color.parseColor("#54565C"));
			holder.thumbnail.setSelected(false);
		}
	}
	
	// Leaves the search results and reloads the tab shown before the search.
	public boolean getCheckedEntry() {
		if (loadState == UiHandler.LOAD_STATE_SEARCH_MORE || loadState == UiHandler.LOAD_STATE_RELOADING_SEARCH
				|| loadState == UiHandler.LOAD_STATE_SEARCH_END) {
			resetList();
			selectTab(currentTabId);
			return true;
		}
		// Returns false, changing nothing, while a tab list is shown.
		return false;
	}
	
	private void resetList() {
		// Undoes startSearch: the saved tab becomes current again and previousTabId goes back to
		// -1.
		currentTabId = previousTabId;
		previousTabId = -1;
	}
	
	/**
	 * Only the two MORE states fetch another page; a footer click in any other state is ignored.
	 * loadState moves to the matching reloading state, so further footer clicks wait for the page.
	 */
	private void loadMore() {
		switch (loadState) {
			case UiHandler.LOAD_STATE_TAB_MORE: {
				loadState = UiHandler.LOAD_STATE_RELOADING_TAB;
				footerProgress.setVisibility(View.VISIBLE);
				updateFooter(true, null);
				// Tab 3 never reaches a MORE state, because appendItems always ends it, so any
				// other tab here is tab 1.
				if (currentTabId == R.id.btn_commerce_tab2) {
					loadTab2();
				} else {
					loadTab1();
				}
				
				break;
			}
			case UiHandler.LOAD_STATE_SEARCH_MORE: {
				loadState = UiHandler.LOAD_STATE_RELOADING_SEARCH;
				footerProgress.setVisibility(View.VISIBLE);
				updateFooter(true, null);
				// SearchTask reads searchKeyword, so the next page uses the same query, and page
				// already holds the next page number.
				runSearch(searchKeyword);
				break;
			}
		}
	}
	
	/**
	 * Picks the footer text from loadState: MORE states show the loading text while a fetch runs
	 * and the load-more action otherwise, reloading states show the loading text, and ERROR shows
	 * the failure text.
	 */
	private void updateFooter(boolean isLoading, String obj) {
		int nId = R.string.eleven_status_loading_more;
		// 0 means nothing has loaded yet, so the footer keeps its current text.
		if (this.loadState == 0) {
			return;
		}
		switch (loadState) {
			case UiHandler.LOAD_STATE_TAB_MORE:
			case UiHandler.LOAD_STATE_SEARCH_MORE: {
				if (!isLoading) nId = R.string.eleven_load_more_messages_action;
				break;
			}
			case UiHandler.LOAD_STATE_RELOADING_TAB:
			case UiHandler.LOAD_STATE_RELOADING_SEARCH: {
				break;
			}
			case UiHandler.LOAD_STATE_ERROR: {
				nId = R.string.music_status_load_failed;
				break;
			}
			default: {
				nId = 0;
				break;
			}
		}
		footerText.setText(nId);
	}
	
	class UiHandler extends Handler {
		/**
		 * Message kinds in what: an items message carries the list in obj, an error message the
		 * status in arg1 and the text in obj.
		 */
		static final int MESSAGE_TYPE_ERROR = -1;
		static final int MESSAGE_TYPE_ITEMS = 1;
		
		// List states: loading, more pages available, or end of list, for a tab or a search.
		static final int LOAD_STATE_TAB_MORE = 1;
		static final int LOAD_STATE_SEARCH_MORE = 2;
		static final int LOAD_STATE_RELOADING_TAB = 3;
		static final int LOAD_STATE_RELOADING_SEARCH = 4;
		static final int LOAD_STATE_TAB_END = 5;
		static final int LOAD_STATE_SEARCH_END = 6;
		static final int LOAD_STATE_ERROR = -1;
		
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case MESSAGE_TYPE_ITEMS: {
					handleItems(message);
					break;
				}
				case MESSAGE_TYPE_ERROR: {
					showError(message);
					break;
				}
				default: {
					super.handleMessage(message);
				}
			}
		}
		
		/**
		 * arg1 carries the panel's loadState as read on the loader thread, and arg2 the loader's
		 * generation.
		 */
		public void sendItems(LinkedList<Config> newItems, int loadState, int generation) {
			// Message.obtain reuses a pooled message; sendMessage queues it for handleMessage on
			// the handler's thread.
			Message message = Message.obtain();
			message.what = MESSAGE_TYPE_ITEMS;
			message.obj = newItems;
			message.arg1 = loadState;
			message.arg2 = generation;
			sendMessage(message);
		}
		
		public void sendError(int errorCode, String message, int generation) {
			Message msg = Message.obtain();
			msg.what = MESSAGE_TYPE_ERROR;
			msg.arg1 = errorCode;
			msg.arg2 = generation;
			msg.obj = message;
			sendMessage(msg);
		}
		
		private void handleItems(Message message) {
			// Results that arrive after destroy find listView or items null and are dropped, as are
			// those of a list emptied since. A null list is ignored; an empty one shows the empty view.
			if (listView != null && items != null && message.arg2 == loadGeneration) {
				LinkedList<Config> newItems = (LinkedList<Config>) message.obj;
				if (newItems != null) {
					if (newItems.size() == 0) {
						showEmpty();
					} else {
						appendItems(newItems, message.arg1);
					}
				}
			}
		}
		
		private void appendItems(LinkedList<Config> newItems, int uiStatus) {
			// The page is appended before the state changes, so it shows even when it is the last
			// one.
			items.addAll(newItems);
			adapter.notifyDataSetChanged();
			boolean isHasMore = false;
			
			if (newItems != null && newItems.size() > 0) {
				// Whether another page exists comes from the static Config.isEnabled(), not from
				// the size of the page.
				isHasMore = Config.isEnabled();
				// Tab 3 never offers another page, whatever isEnabled reports.
				if (!isHasMore || currentTabId == R.id.btn_commerce_tab3) {
					listView.removeFooterView(footerView);
					adapter.notifyDataSetChanged();
					// Any state other than the two tab states counts as a search: RELOADING_TAB
					// ends as TAB_END, RELOADING_SEARCH as SEARCH_END.
					if (loadState != UiHandler.LOAD_STATE_RELOADING_TAB
							&& loadState != UiHandler.LOAD_STATE_TAB_MORE) {
						loadState = UiHandler.LOAD_STATE_SEARCH_END;
					} else {
						loadState = UiHandler.LOAD_STATE_TAB_END;
					}
					
				} else {
					// The kind is kept: RELOADING_TAB becomes TAB_MORE, RELOADING_SEARCH becomes
					// SEARCH_MORE, and the footer turns into the load-more action.
					loadState = (loadState == UiHandler.LOAD_STATE_RELOADING_TAB || loadState == UiHandler.LOAD_STATE_TAB_MORE) ? UiHandler.LOAD_STATE_TAB_MORE : UiHandler.LOAD_STATE_SEARCH_MORE;
					
					footerProgress.setVisibility(View.GONE);
					updateFooter(false, null);
				}
			}
		}
		
		private void showEmpty() {
			// An empty page removes the footer so only the empty view shows; loadState is left as
			// it was.
			listView.removeFooterView(footerView);
			adapter.notifyDataSetChanged();
			emptyView.setText(R.string.music_status_load_empty);
			listView.setEmptyView(emptyView);
		}
		
		private void showError(Message message) {
			// An error from a loader started before the last clearList or startSearch is dropped,
			// like a stale page.
			if (message.arg2 != loadGeneration) {
				return;
			}
			// In ERROR, loadMore ignores footer clicks until a reload or a search starts over.
			loadState = LOAD_STATE_ERROR;
			if (message != null && emptyView != null && listView != null) {
				// With rows on screen the failure text goes to the footer; with no rows, the error
				// message becomes the empty view's text.
				if (items != null && items.size() > 0) {
					updateFooter(false, (String) message.obj);
				} else {
					emptyView.setText((String) message.obj);
					listView.setEmptyView(emptyView);
				}
			}
		}
	}
	
	class ItemAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Config> items;
		private LinkedList<ItemViewHolder> viewHolders = new LinkedList<ItemViewHolder>();
		
		public ItemAdapter(LayoutInflater inflater, List<Config> items) {
			this.inflater = inflater;
			this.items = items;
		}
		
		/**
		 * Clears and drops the list it shares with the fragment and clears stored holders;
		 * exceptions are printed, not thrown.
		 */
		public void release() {
			try {
				if (items != null) {
					items.clear();
					items = null;
				}
				if (viewHolders != null) {
					for (ItemViewHolder itemHolder : viewHolders) {
						itemHolder.clearViews();
					}
					viewHolders.clear();
					viewHolders = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		@Override
		public int getCount() {
			return items.size();
		}
		
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// A row's id is its position, so ids are not stable across reloads.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			// A new row gets a holder stored as the view's tag; a recycled row reuses its holder,
			// and bind rewrites it for the new item.
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = holder.createView(inflater, parent);
				convertView.setTag(holder);
				holder.setClickListener(null);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			
			holder.bind(items.get(position));
			return convertView;
		}
	}
	
	class ItemViewHolder extends ViewHolderBase<Config> {
		private ImageView thumbnail;
		private TextView topTitle;
		private TextView middleLeftTitle;
		private TextView middleRightTitle;
		private TextView subtitle;
		private TextView bottomLeftTitle;
		private TextView bottomRightTitle;
		private TextView saleRating;
		private View background;
		int layoutId = R.layout.hug_left_commerce_template_item;
		
		public View createView(LayoutInflater inflater, ViewGroup parent) {
			View convertView = inflater.inflate(layoutId, parent, false);
			bindViews(convertView);
			return convertView;
		}
		
		public void bindViews(View v) {
			thumbnail = (ImageView) v.findViewById(R.id.commerce_thumbnail);
			saleRating = (TextView) v.findViewById(R.id.commerce_thumbnail_salerating);
			topTitle = (TextView) v.findViewById(R.id.commerce_top_title);
			middleLeftTitle = (TextView) v.findViewById(R.id.commerce_middle_tilte_left);
			middleRightTitle = (TextView) v.findViewById(R.id.commerce_middle_tilte_right);
			subtitle = (TextView) v.findViewById(R.id.commerce_middle_subtitle);
			bottomLeftTitle = (TextView) v.findViewById(R.id.commerce_bottom_tilte_left);
			bottomRightTitle = (TextView) v.findViewById(R.id.commerce_bottom_tilte_right);			
			
			background = v.findViewById(R.id.commerce_bg_layout);
		}
		
		public void bind(Config item) {
			// Before Ice Cream Sandwich the image is loaded straight into the view; later versions
			// set the drawable that wrapDrawable returns.
			boolean isOldPlatform = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
			
			// No image call is made when getPageTitle is null or empty.
			if (item.getPageTitle() != null && item.getPageTitle().length() > 0) {
				if (isOldPlatform) {
					DownloadDrawable.loadInto(thumbnail, null, item.getPageTitle(), true, 320);
				} else {
					Drawable drawableAsync = DownloadDrawable.wrapDrawable(null, item.getPageTitle(), 150, true, 320);
					thumbnail.setImageDrawable(drawableAsync);
				}
			}
			setSaleRate(item.getDescription());
			topTitle.setText(item.getPageUrl());
			middleLeftTitle.setText(item.getAuthor());
			middleRightTitle.setText(item.getImageUrl());
			subtitle.setText(item.getCategory());
			
			// A non-empty summary is formatted into the order-count string; otherwise the text is
			// blanked, so a recycled row drops its old count.
			if (item.getSummary() != null && !(item.getSummary().length() == 0)) {
				bottomLeftTitle.setText(SessionManager.getContext().getString(R.string.eleven_order_count, item.getSummary()));
			} else {
				bottomLeftTitle.setText("");
			}
			bottomRightTitle.setText(item.getPublisher());
			// The checked colors are applied last, so a recycled row matches the item's loaded
			// flag.
			updateItemView(item, this);
		}
		
		public void setClickListener(OnClickListener listener) {
		}
		
		@Override
		public void clearViews() {
			super.clearViews();
		}
		
		private void setSaleRate(String saleRate) {
			// Null or empty hides the badge. A value ending in "%", such as "30%", shows as it is
			// at 13sp with 3dp top padding; any other value shows the special-price string
			// instead, at 10sp with 2dp top padding.
			if (saleRate == null || (saleRate != null && saleRate.length() == 0)) {
				saleRating.setVisibility(View.GONE);
			} else {
				saleRating.setVisibility(View.VISIBLE);
				if (saleRate.endsWith("%")) {
					saleRating.setPadding(saleRating.getPaddingLeft(), ViewUtils.dpToPx(SessionManager.getContext(), 3), saleRating.getPaddingRight(),
							saleRating.getPaddingBottom());
					saleRating.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					saleRating.setText(saleRate);
				} else {
					String value = SessionManager.getContext().getString(R.string.eleven_sale_rate_special_price);
					saleRating.setPadding(saleRating.getPaddingLeft(), ViewUtils.dpToPx(SessionManager.getContext(), 2), saleRating.getPaddingRight(),
							saleRating.getPaddingBottom());
					saleRating.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					saleRating.setText(value);
				}
			}
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The search, done, go, next and send keys all submit the query.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT
				|| actionId == EditorInfo.IME_ACTION_SEND) {
			// Empty text: in search mode (-1) it returns to the saved tab, otherwise it reloads
			// the current tab.
			if (searchBar.getText().toString().length() == 0) {
				if (currentTabId == -1) {
					resetList();
					selectTab(currentTabId);
				} else {
					reload();
				}
			} else {
				search(searchBar.getText().toString());
			}
			
			// Hides the soft keyboard after any submit.
			InputMethodManager imm = (InputMethodManager) SessionManager.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
		}
		
		// Returns false, so the action is not reported as consumed.
		return false;
	}
	
	/**
	 * Unhooks the adapter and listeners and drops the list; exceptions are printed rather than
	 * thrown.
	 */
	@Override
	public void release() {
		super.release();
		try {
			if (listView != null) {
				listView.setAdapter(null);
				listView.setOnItemClickListener(null);
				listView = null;
			}
			
			if (items != null) {
				items.clear();
				items = null;
			}
			
			if (adapter != null) {
				adapter.release();
				adapter = null;
			}
			
			if (tab1Button != null) {
				tab1Button.setOnClickListener(null);
				tab1Button = null;
			}
			
			if (tab2Button != null) {
				tab2Button.setOnClickListener(null);
				tab2Button = null;
			}
			
			if (tab3Button != null) {
				tab3Button.setOnClickListener(null);
				tab3Button = null;
			}
			
			// With the flag cleared, the next loadIfNeeded reloads again.
			reloadPending = false;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reloads only on the first call after construction or release; filter and params are not
	 * read.
	 */
	@Override
	public void loadIfNeeded(String filter, Object... params) {
		if (!reloadPending) {
			reloadPending = true;
			reload();
		}
	}
	
	public void reload() {
		// Disables the panel first, then clearList advances the generation, so results from
		// earlier loaders are dropped.
		notifyEnabled(false);
		clearList();
		
		// With currentTabId -1 no case matches and no loader starts.
		switch (this.currentTabId) {
			case R.id.btn_commerce_tab1: {
				loadTab1();
				break;
			}
			case R.id.btn_commerce_tab2: {
				loadTab2();
				break;
			}
			case R.id.btn_commerce_tab3: {
				loadTab3();
				break;
			}
		}
	}
	
	private void clearList() {
		page = 1;
		// Every loader already running now holds an older generation, so UiHandler drops its page
		// or error.
		loadGeneration++;
		emptyView.setText("");
		emptyView.setVisibility(View.GONE);
		items.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			listView.setEmptyView(null);
			// Removing then adding keeps exactly one footer, even after appendItems or showEmpty
			// removed it; setAdapter rebinds the list with the footer.
			listView.removeFooterView(footerView);
			adapter.notifyDataSetChanged();
			listView.addFooterView(footerView);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		// Clearing the search bar means a tab reload also drops any typed query.
		searchBar.setText("");
		// Tab loads start in RELOADING_TAB, so appendItems ends them in a tab state.
		loadState = UiHandler.LOAD_STATE_RELOADING_TAB;
		footerProgress.setVisibility(View.VISIBLE);
		updateFooter(true, null);
	}
	
	private void loadTab1() {
		// The count is reset only for a first page; fetching more keeps existing checks.
		if (items.isEmpty()) resetChecked();
		// Each load runs on a new thread; the task reads loadGeneration here, on the calling
		// thread, before the list can change again.
		new Thread(new LoadTab1Task(this)).start();
	}
	
	private void loadTab2() {
		if (items.isEmpty()) resetChecked();
		new Thread(new LoadTab2Task(this)).start();
	}
	
	private void loadTab3() {
		// Tab 3 always resets the count, since it never loads more than one page.
		resetChecked();
		new Thread(new LoadTab3Task(this)).start();
	}
	
	public void search(String query) {
		// An empty query goes through loadIfNeeded, which reloads only if no load has been started
		// since construction or release.
		if (query.length() == 0) {
			loadIfNeeded("");
		} else {
			startSearch(query);
			runSearch(searchKeyword);
		}
	}
	
	private void startSearch(String query) {
		page = 1;
		loadGeneration++;
		// Saves the tab for resetList and marks search mode with -1.
		previousTabId = currentTabId;
		currentTabId = -1;
		clearTabSelection();
		searchKeyword = query;
		emptyView.setText("");
		emptyView.setVisibility(View.GONE);
		items.clear();
		adapter.notifyDataSetChanged();
		listView.setEmptyView(null);
		listView.removeFooterView(footerView);
		adapter.notifyDataSetChanged();
		// RELOADING_SEARCH makes appendItems end in SEARCH_MORE or SEARCH_END.
		loadState = UiHandler.LOAD_STATE_RELOADING_SEARCH;
		footerProgress.setVisibility(View.VISIBLE);
		updateFooter(true, null);
		// The footer goes back before setAdapter, as in clearList, so exactly one footer is
		// attached.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		notifyEnabled(false);
	}
	
	private void runSearch(String keyword) {
		// SearchTask reads searchKeyword from the panel rather than this argument.
		if (items.isEmpty()) resetChecked();
		new Thread(new SearchTask(this)).start();
	}
	
	public void resetChecked() {
		// Only the counter is zeroed; items keep their loaded flags.
		selectedCount = 0;
	}

	/**
	 * WebView client of the panel: every link loads inside this same WebView; returning true stops
	 * the default navigation.
	 */
	static class LinkWebViewClient extends WebViewClient {
		final CommerceFragment fragment;

		LinkWebViewClient(CommerceFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
