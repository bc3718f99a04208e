/*
 * Shows a YouTube entry list with a search bar and lets the user check entries to send as hug
 * actions. reload and search reset the list, set loadState and start a background task thread.
 * EntryHandler takes results as messages on the thread that created it: what 1 carries entries and
 * what -1 carries an error. It then updates the footer or the empty view. Checks live on the
 * YouTubeEntry objects in entries, and checkedCount mirrors them so the listener gets enabled and
 * count updates. The from field picks the check rules.
 */
package kr.co.rensafen.hug.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import com.c.imageloader.DownloadDrawable;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.hug.youtube.YouTubeEntry;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.widget.TTEditText;

public class SourcePannelYoutube extends SourcePannelBase implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
	/**
	 * Chooses the check rules in onItemClick: CHAT_ROOM allows up to 20 checked entries, SOCIAL at
	 * most one.
	 */
	public enum FROM {
		CHAT_ROOM,
		SOCIAL
	}

	private Button recommendButton;
	private Button favoriteButton;
	private Button playlistButton;
	private TTEditText searchBar;
	ListView listView;
	private View tabBar;
	private TextView emptyView;
	/**
	 * Replaced in initViews by the list handed to EntryAdapter, so the panel and the adapter share
	 * one list; release sets it to null.
	 */
	LinkedList<YouTubeEntry> entries = new LinkedList<YouTubeEntry>();
	EntryAdapter adapter;
	/**
	 * Starts on the recommend tab; onClick stores the clicked view's id here.
	 */
	private int selectedButtonId = R.id.btn_recommend;
	// -1 failed, 1 feed has more, 2 search has more, 3 first feed load, 4 first search load
	int loadState = 0;
	/**
	 * Keyword that loadMore passes to runSearch in state 2; normalReset sets it.
	 */
	String searchKeyword = "";
	EntryHandler handler;
	private View footerView;
	private ProgressBar progressBar;
	private TextView footerText;
	private Resources resources;
	/**
	 * Makes loadIfNeeded run reload only on its first call.
	 */
	private boolean loaded = false;
	private FROM from = FROM.CHAT_ROOM;
	/**
	 * Kept in step with checks by onItemClick and zeroed by clearChecked, which fetchFeed and
	 * runSearch both call; its value goes to notifyCount.
	 */
	private int checkedCount = 0;
	ResultCallback controller;

	public SourcePannelYoutube(View parentView, LayoutInflater inflater, int stubId, int viewId, ResultCallback controller) {
		super(SourceCategoryPannel.Source.Youtube, parentView, inflater, stubId, viewId);
		this.controller = controller;
	}

	/**
	 * Binds every widget from inflatedView, creates a fresh entry list and adapter, and builds the
	 * load-more footer without attaching it; resetList or normalReset attach it later. The adapter
	 * must exist before bindListeners sets it on the list.
	 */
	@Override
	public boolean initViews(View inflatedView, LayoutInflater inflater) {
		super.initViews(inflatedView, inflater);
		listView = (ListView) inflatedView.findViewById(R.id.hug_left_list_youtube);
		tabBar = inflatedView.findViewById(R.id.tabbar);
		recommendButton = (Button) inflatedView.findViewById(R.id.btn_recommend);
		favoriteButton = (Button) inflatedView.findViewById(R.id.btn_favorite);
		playlistButton = (Button) inflatedView.findViewById(R.id.btn_playlist);
		searchBar = (TTEditText) inflatedView.findViewById(R.id.searchbar_layout);
		emptyView = (TextView) inflatedView.findViewById(R.id.youtube_list_empty);
		entries = new LinkedList<YouTubeEntry>();
		adapter = new EntryAdapter(inflater, entries);
		tabBar.setVisibility(View.GONE);
		searchBar.setVisibility(View.VISIBLE);
		LayoutInflater footerInflater = (LayoutInflater) inflatedView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with listView as parent but attachToRoot false, so the footer gets list layout
		// params without being added yet.
		footerView = footerInflater.inflate(R.layout.hug_left_youtube_item_footer, listView, false);
		progressBar = (ProgressBar) footerView.findViewById(R.id.youtube_footer_progress);
		footerText = (TextView) footerView.findViewById(R.id.youtube_footer_text);
		resources = inflater.getContext().getResources();
		applySearchHint(inflatedView);
		bindListeners(inflatedView);
		selectTab(selectedButtonId);
		return false;
	}

	/**
	 * Also creates the EntryHandler, so handler stays null until this has run.
	 */
	public void bindListeners(View inflatedView) {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(new YoutubeItemLongClickListener(this));
		recommendButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		playlistButton.setOnClickListener(this);
		searchBar.setOnEditorActionListener(this);
		handler = new EntryHandler();
	}

	public boolean applySearchHint(View inflatedView) {
		searchBar.setHint(R.string.main_hug_search_keyword);
		return false;
	}

	/**
	 * Turns each checked entry into a YoutubeHugAction for the current room and unchecks it as it
	 * goes, so a second call returns an empty list. checkedCount and the adapter are left as they
	 * are.
	 */
	public List<HugAction> getCheckedItems() {
		List<HugAction> actions = new LinkedList<HugAction>();
		for (YouTubeEntry entry : entries) {
			if (entry.getIsChecked()) {
				actions.add(new HugAction.YoutubeHugAction(entry, DataContainer.currentRoomID));
				entry.setIsChecked(false);
			}
		}
		return actions;
	}

	/**
	 * Returns the first checked entry in list order, or null if none; in SOCIAL mode at most one
	 * entry is checked.
	 */
	public YouTubeEntry getCheckedEntry() {
		for (YouTubeEntry entry : entries) {
			if (entry.getIsChecked()) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * A click on the footer view loads more; any other row toggles its entry. position indexes
	 * entries directly because no header views are added to the list.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (view == footerView) {
			loadMore();
		} else {
			YouTubeEntry entry = entries.get(position);
			if (from == FROM.CHAT_ROOM) {
				boolean checked = entry.getIsChecked() ? false : true;
				entry.setIsChecked(checked);

				// With checkedCount at 20, a new check is undone and the method returns before any
				// adapter or listener update, which caps the selection at 20.
				if (checked && checkedCount >= 20) {
					entry.setIsChecked(false);
					return;
				}

				adapter.notifyDataSetChanged();
				if (checked) {
					checkedCount++;
				} else {
					checkedCount--;
				}
			} else if (from == FROM.SOCIAL) {
				// Checking an entry first unchecks all the others, so checkedCount becomes 1;
				// unchecking the checked entry sets it to 0.
				if (!entry.getIsChecked()) {
					for (YouTubeEntry e : entries) {
						e.setIsChecked(false);
					}
					entry.setIsChecked(true);
					checkedCount = 1;
				} else {
					entry.setIsChecked(false);
					checkedCount = 0;
				}
				adapter.notifyDataSetChanged();
			}
			// Both modes end here, so the listener reports enabled only while at least one entry
			// is checked.
			notifyEnabled(checkedCount > 0);
			notifyCount(checkedCount);
		}
	}

	@Override
	public void onClick(View v) {
		selectedButtonId = v.getId();
		selectTab(selectedButtonId);
	}

	/**
	 * Deselects the buttons that don't match tab, then selects the matching one; an id that
	 * matches none leaves all three deselected.
	 */
	private void selectTab(int tab) {
		if (tab != R.id.btn_favorite) {
			favoriteButton.setSelected(false);
		}
		if (tab != R.id.btn_playlist) {
			playlistButton.setSelected(false);
		}
		if (tab != R.id.btn_recommend) {
			recommendButton.setSelected(false);
		}
		switch (tab) {
			case R.id.btn_recommend:
				recommendButton.setSelected(true);
				break;
			case R.id.btn_favorite:
				favoriteButton.setSelected(true);
				break;
			case R.id.btn_playlist:
				playlistButton.setSelected(true);
				break;
		}
	}

	public void clearChecked() {
		for (YouTubeEntry entry : entries) {
			entry.setIsChecked(false);
		}
		checkedCount = 0;
		adapter.notifyDataSetChanged();
	}

	/** 더 가져오기 */
	private void loadMore() {
		// Only states 1 and 2 start another load, refetching the feed or rerunning the search for
		// searchKeyword. In any other state, including the first-load states 3 and 4, a footer
		// click does nothing.
		switch (loadState) {
			case 1:
				progressBar.setVisibility(View.VISIBLE);
				updateFooter(true, null);
				fetchFeed();
				break;

			case 2:
				progressBar.setVisibility(View.VISIBLE);
				updateFooter(true, null);
				runSearch(searchKeyword);
				break;

			default:
				break;
		}
	}

	/**
	 * Picks the footer text from loadState. -1 shows the failure string. 1 and 2 show the
	 * load-more action when not loading and the loading string while loading. 3 and 4 always show
	 * the loading string. Any other nonzero state clears the text, and state 0 leaves the footer
	 * untouched.
	 */
	private void updateFooter(boolean loading, String errorMessage) {
		if (loadState == 0) {
			return;
		}

		String value = footerText.getContext().getString(R.string.youtube_status_loading_more);
		String loadmore = footerText.getContext().getString(R.string.youtube_load_more_messages_action);
		String fail = footerText.getContext().getString(R.string.music_status_load_failed);
		switch (loadState) {
			case -1:
				value = fail;
				break;

			case 1:
			case 2:
				if (!loading)
					value = loadmore;
				break;

			case 3:
			case 4:
				break;

			default:
				value = null;
				break;
		}
		footerText.setText(value);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any of these IME actions submits the bar: empty text reloads the feed, any other text is
		// searched, and the soft keyboard is then hidden. Returning false leaves the event
		// unconsumed, so the editor's default handling also runs.
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT
		        || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND) {

			if (searchBar.getText().toString().length() == 0) {
				reload();
			} else {
				search(searchBar.getText().toString());
			}

			InputMethodManager imm = (InputMethodManager) SessionManager.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
		}
		return false;
	}

	/**
	 * Runs the base release first, then detaches the list and button listeners and nulls entries,
	 * adapter and controller. Because entries becomes null, EntryHandler ignores any message that
	 * arrives later.
	 */
	@Override
	public void release() {
		super.release();
		try {
			if (listView != null) {
				listView.setAdapter(null);
				listView.setOnItemClickListener(null);
			}
			if (entries != null) {
				entries.clear();
				entries = null;
			}
			if (adapter != null) {
				adapter.release();
				adapter = null;
			}
			if (recommendButton != null) {
				recommendButton.setOnClickListener(null);
				recommendButton = null;
			}
			if (favoriteButton != null) {
				favoriteButton.setOnClickListener(null);
				favoriteButton = null;
			}
			if (playlistButton != null) {
				playlistButton.setOnClickListener(null);
				playlistButton = null;
			}
			controller = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadIfNeeded(String conversationId, Object... args) {
		if (!loaded) {
			loaded = true;
			reload();
		}
	}

	/**
	 * Disables the listener, resets the list to the first-feed-load state 3 and starts a feed
	 * fetch.
	 */
	public void reload() {
		notifyEnabled(false);
		resetList();
		fetchFeed();
	}

	/**
	 * Removes the footer and adds it back around the adapter refresh, then sets the adapter again,
	 * so the list ends with one footer. Adding the footer before setAdapter also matters on older
	 * Android versions.
	 */
	private void resetList() {
		if (emptyView != null)
			emptyView.setVisibility(View.GONE);

		entries.clear();

		if (adapter != null) {
			listView.setEmptyView(null);
			listView.removeFooterView(footerView);
			adapter.notifyDataSetChanged();
			listView.addFooterView(footerView);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

		// The bar is emptied, so a reload also drops any typed keyword.
		searchBar.setText("");
		loadState = 3;
		progressBar.setVisibility(View.VISIBLE);
		updateFooter(true, null);
	}

	/**
	 * Clears checks and zeroes the listener count before a new thread runs YoutubeLoadTask on this
	 * panel, so no check from the old list survives the load.
	 */
	private void fetchFeed() {
		clearChecked();
		notifyEnabled(false);
		notifyCount(0);
		new Thread(new YoutubeLoadTask(this), "getFeedInYoutube").start();
	}

	/**
	 * An empty keyword falls back to loadIfNeeded, which reloads only if the panel has never
	 * loaded. Any other keyword resets the list to state 4 and starts the search thread.
	 */
	public void search(String keyword) {
		if (keyword.length() == 0) {
			loadIfNeeded("");
		} else {
			normalReset(keyword);
			runSearch(searchKeyword);
		}
	}

	/**
	 * Same reset as resetList, except that it stores searchKeyword, uses loadState 4 and keeps the
	 * search bar text.
	 */
	private void normalReset(String keyword) {
		searchKeyword = keyword;

		entries.clear();

		emptyView.setVisibility(View.GONE);
		listView.setEmptyView(null);
		listView.removeFooterView(footerView);
		adapter.notifyDataSetChanged();

		loadState = 4;
		progressBar.setVisibility(View.VISIBLE);
		updateFooter(true, null);

		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		notifyEnabled(false);
	}

	/**
	 * Like fetchFeed, clears checks and zeroes the count before starting YoutubeSearchTask on a
	 * new thread with this panel.
	 */
	private void runSearch(String keyword) {
		clearChecked();
		notifyEnabled(false);
		notifyCount(0);
		new Thread(new YoutubeSearchTask(this), "searchInYoutube").start();
	}

	/**
	 * Carries worker results to the thread that created it in bindListeners: what 1 holds an entry
	 * list with a load state, and what -1 holds an error message string.
	 */
	class EntryHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Both are null after release, so late results and errors are dropped.
			if (listView == null || entries == null)
				return;

			switch (msg.what) {
				case -1:
					handleError(msg);
					break;

				case 1:
					handleEntries(msg);
					break;

				default:
					super.handleMessage(msg);
			}
		}

		/**
		 * Packs the loaded list into obj and the load state into arg1 as a what-1 message;
		 * Message.obtain reuses a pooled message.
		 */
		public void setEntries(final LinkedList<YouTubeEntry> entries, final int loadState) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = entries;
			msg.arg1 = loadState;
			sendMessage(msg);
		}

		/**
		 * An empty result shows the empty view, or drops the footer when rows are already shown; a
		 * non-empty result removes the footer.
		 */
		private void handleEntries(Message msg) {
			LinkedList<YouTubeEntry> loadedEntries = (LinkedList<YouTubeEntry>) msg.obj;

			if (loadedEntries.size() == 0) {
				showEmptyState();
			} else {
				removeFooter(loadedEntries, msg.arg1);
			}
		}

		private void removeFooter(final LinkedList<YouTubeEntry> loadedEntries, final int loadState) {
			listView.removeFooterView(footerView);
		}

		private void showEmptyState() {
			if (entries.size() > 0) {
				listView.removeFooterView(footerView);
			} else {
				emptyView.setText(R.string.music_status_load_empty);
				listView.setEmptyView(emptyView);
			}
		}

		/**
		 * Sets state -1, then shows the error in the footer when rows exist, or in the empty view
		 * when the list is empty; msg.obj must be a String.
		 */
		private void handleError(Message msg) {
			loadState = -1;
			if (entries.size() > 0) {
				updateFooter(false, (String) msg.obj);
			} else {
				emptyView.setText((String) msg.obj);
				listView.setEmptyView(emptyView);
			}
		}
	}

	/**
	 * Adapter over the panel's entries list; getItemId is just the position, so ids shift whenever
	 * the list is reset.
	 */
	class EntryAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private LinkedList<EntryViewHolder> holders = new LinkedList<EntryViewHolder>();
		private List<YouTubeEntry> entries;

		public EntryAdapter(LayoutInflater inflater, List<YouTubeEntry> entries) {
			this.inflater = inflater;
			this.entries = entries;
		}

		/**
		 * Clears the list it shares with the panel and releases each held view holder.
		 */
		public void release() {
			try {
				if (entries != null) {
					entries.clear();
					entries = null;
				}
				if (holders != null) {
					for (EntryViewHolder holder : holders) {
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
			return entries.size();
		}

		@Override
		public Object getItem(int position) {
			return entries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the holder tagged on convertView when the list recycles a row, and binds the
		 * entry at position on every call, so the checked colors follow the current state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EntryViewHolder holder;
			if (convertView == null) {
				holder = new EntryViewHolder();
				convertView = holder.createView(inflater, parent);
				convertView.setTag(holder);
				holder.setClickListener((View.OnClickListener) null);
			} else {
				holder = (EntryViewHolder) convertView.getTag();
			}
			holder.bind(entries.get(position));

			return convertView;
		}

	}

	class EntryViewHolder extends ViewHolderBase<YouTubeEntry> {
		int layoutRes = R.layout.hug_left_youtube_item2;
		private ImageView thumbnail;
		private TextView titleView;
		private TextView authorView;
		private View background;

		public View createView(LayoutInflater inflater, ViewGroup parent) {
			final View convertView = inflater.inflate(layoutRes, parent, false);
			bindViews(convertView);
			return convertView;
		}

		public void bindViews(View convertView) {
			background = convertView.findViewById(R.id.bg_layout);
			thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			titleView = (TextView) convertView.findViewById(R.id.tv_title);
			authorView = (TextView) convertView.findViewById(R.id.tv_author);
		}

		/**
		 * Below API 14 DownloadDrawable.loadInto targets the ImageView; from 14 the view gets the
		 * drawable from wrapDrawable. An empty url clears the image, so a recycled row does not
		 * keep the previous thumbnail.
		 */
		public void bind(final YouTubeEntry entry) {
			boolean needDownload = Build.VERSION.SDK_INT < 14;
			final String url = entry.getThumbnail();
			if (!TextUtils.isEmpty(url)) {
				if (needDownload) {
					DownloadDrawable.loadInto(thumbnail, null, url, true, 320);
				} else {
					Drawable drawable = DownloadDrawable.wrapDrawable(null, url, 150, true, 320);
					thumbnail.setImageDrawable(drawable);
				}
			} else {
				thumbnail.setImageDrawable(null);
			}
			titleView.setText(entry.getTitle());
			authorView.setText(entry.getAuthor());
			// Checked rows get the highlight background, white author text and a selected
			// thumbnail; the else branch restores the defaults, which a recycled row needs.
			if (entry.getIsChecked()) {
				background.setBackgroundColor(Color.parseColor("#6EB4CB"));
				authorView.setTextColor(Color.parseColor("#FFFFFF"));
				thumbnail.setSelected(true);
			} else {
				background.setBackgroundColor(Color.parseColor("#54565C"));
				authorView.setTextColor(Color.parseColor("#B6B6B6"));
				thumbnail.setSelected(false);
			}
		}

		public void setClickListener(View.OnClickListener clickListener) {
		}

		@Override
		public void clearViews() {
			super.clearViews();
		}

	}

	/**
	 * Zeroes only the counter; entry flags, the adapter and the listener are left unchanged, as
	 * after getCheckedItems has already unchecked the entries.
	 */
	public void resetChecked() {
		checkedCount = 0;
	}

	/**
	 * Changes the check rules for later clicks; checks already made stay in place.
	 */
	public void setSource(FROM from) {
		this.from = from;
	}
}
