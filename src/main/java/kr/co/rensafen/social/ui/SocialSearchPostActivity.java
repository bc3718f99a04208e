/*
 * Shows the posts of one social room as a paged pull-to-refresh list, either matching a typed
 * keyword (SEARCH_POST) or the user's own posts (MY_POST), with the mode and room read from the
 * launching intent. Loads go through SocialTaskQueue with searchListener, ten items at a time, and
 * the isLoading and isRefreshing flags keep a second request from starting while one is running.
 * resetAndLoad clears searchList and the paging cursors before the first page. Scrolling near the
 * end asks for the next page. Row events from the adapter arrive as messages on ActivityHandler,
 * which opens replies, applies like results and forwards media actions. Menus and confirmations
 * use the id-based showDialog mechanism, and a broadcast receiver is kept registered only between
 * onResume and onPause.
 */
package kr.co.rensafen.social.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.MenuDialog;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.ui.dialog.TictocDialog;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.library.audio.Callback;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.ScreenMetrics;
import kr.co.rensafen.social.controller.SocialLauncher;
import kr.co.rensafen.social.controller.SocialPrivilegeChecker;
import kr.co.rensafen.social.controller.SocialRoomTypeChecker;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.library.ListViewHelper;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.adapter.SocialItemAdapter;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.FSearchList;
import kr.co.rensafen.social.ui.data.ReadMarkCache;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.social.ui.dialog.DialogHelper;
import kr.co.rensafen.social.ui.media.MediaActionHandler;
import kr.co.rensafen.social.ui.media.PostViewHolder;
import kr.co.rensafen.social.ui.media.ViewCache;
import kr.co.rensafen.social.ui.replylist.SocialReplyListActivity;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.widget.TTEditText;

/**
 * Acts as its own scroll listener, which drives paging, and its own item-click listener, which
 * opens the reply list for the tapped post.
 */
public class SocialSearchPostActivity extends TTBaseActionBarActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Set in readIntent to 0 for SEARCH_POST and 1 for MY_POST, and passed as the mode argument of
	 * searchPost.
	 */
	private static int mode = 0;
	/**
	 * Set through setTask; onPause calls onDone on it and drops it.
	 */
	private Callback task;

	/**
	 * Runs on the main looper, so every message is handled on the UI thread. It holds the activity
	 * weakly and drops messages once the activity is gone. Messages with what 2 are list-row
	 * events, keyed by the sub id; what 4 is a media action.
	 */
	private static class ActivityHandler extends Handler implements UiThreadDispatcher {
		private WeakReference<SocialSearchPostActivity> activityRef;
		
		public ActivityHandler(SocialSearchPostActivity activity) {
			super(Looper.getMainLooper());
			activityRef = new WeakReference<SocialSearchPostActivity>(activity);
		}
		
		public void handleMessage(Message msg) {
			SocialSearchPostActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			
			int msgId = msg.what;
			// requestData builds the message as (dataType, requestType, requestReasonType, data),
			// so what is the data type, arg1 is the request type, and the sub id read here is the
			// request reason type carried in arg2.
			int msgSubId = msg.arg2;
			
			switch (msgId) {
			case 2: {
				switch (msgSubId) {
				case 9:
					// An obj of 0 lets the list intercept touches again; any other value makes the
					// list's parents stop intercepting while a child handles the gesture.
					activity.setScrollIntercept((Integer)msg.obj == 0);
					break;
				case 1:
					// Here obj is an index into searchList, not a post id.
					int position = (Integer) msg.obj;
					if (activity.searchList != null) {
						SocialPost socialPost = (SocialPost) activity.searchList.get(position);
						if (socialPost != null)
							activity.openReplyList(socialPost.getPostId());
					}
					break;
				case 6: {
					// Result of a like request. The post's flag and count change only when retCode
					// is 0. For example, a count of 4 with isLikeThis true becomes 5, and with
					// false becomes 3.
					Bundle bundle = (Bundle) msg.obj;
					int retCode = bundle.getInt("retCode");
					int postId = bundle.getInt("postId");
					boolean isLikeThis = bundle.getBoolean("isLikeThis");
					if (activity.searchList != null) {
						SocialPost socialPost = (SocialPost) activity.searchList.search(postId);
						if (socialPost != null) {
							if (retCode == 0) {
								socialPost.setDeleted(isLikeThis);
								int downCount = socialPost.getDownCount();
								if (isLikeThis) {
									downCount += 1;
									socialPost.setDownCount(downCount);
								} else {
									downCount -= 1;
									socialPost.setDownCount(downCount);
								}
							}
							
							// The row is updated only if it is currently visible. The like control
							// is re-enabled whatever retCode was, so a failed request also unlocks
							// it.
							RoomCountProvider holder = ListViewHelper.findItemViewById(activity.listView, postId);
							if (holder != null && holder instanceof PostViewHolder) {
								PostViewHolder postHolder = (PostViewHolder) holder;
								postHolder.setLikeEnabled(true);
								postHolder.updateLike(socialPost);
							}
						}
					}
					break;
				}
				case 3:
					TextView textView = (TextView)msg.obj;
					// a text selection in progress must not open the post
					if(textView.getSelectionStart() == -1 ||  textView.getSelectionEnd() == -1){
						// The TextView's tag carries the row index set by the adapter.
						int pos =(Integer) textView.getTag();
						if (activity.searchList != null) {
							SocialPost socialPost = (SocialPost) activity.searchList.get(pos);
							if (socialPost != null) {
								activity.openReplyList(socialPost.getPostId());
							}
						}
					}
					break;
					
				case 2: {
					// obj is the post id. The 1 passed here is replaced inside toggleLike.
					int postId = (Integer)msg.obj;
					activity.toggleLike(postId, 1);
					break;
				}
				case 4: {
					int pos = (Integer) msg.obj;
					if (activity.searchList != null) {
						// The value is looked up with search, the same lookup used with post ids
						// elsewhere. A profile opens only when the post is not flagged as deleted.
						SocialPost socialPost = (SocialPost) activity.searchList.search(pos);
						if (socialPost != null && !SocialRoomTypeChecker.isDeleted(socialPost)) {
							SocialLauncher.showProfile(activity, socialPost.getPhoneNumber());
						}
					}
					break;
				}
				case 7: {
					// Dialog 101 reads the post id back from this bundle in onPrepareDialog.
					Bundle args = new Bundle();
					args.putInt("postId", (Integer) msg.obj);
					activity.showDialog(101, args);
					break;
				}
				}
				break;
			}
			case 4:
				// The action also gets the room id, the current network state and postListener for
				// the result.
				MediaActionHandler.handleAction(activity, activity.socialId, msgSubId, msg.obj, activity.isNetworkConnected(), activity.postListener);
				break;
			}
		}

		@Override
		public void runOnUi(Runnable runnable) {
			SocialSearchPostActivity activity = activityRef.get();
			if (activity != null) {
				activity.runOnUiThread(runnable);
			}
		}

		@Override
		public int requestData(int dataType, int requestType, int requestReasonType, Object data) {
			sendMessage(obtainMessage(dataType, requestType,requestReasonType, data));
			return 0;
		}
	}
	
	int socialId = 0;
	
	DataSocialPrivilege privilege;
	
	PullToRefreshListView refreshList;
	ListView listView;
	SocialItemAdapter adapter;

	TTEditText searchBar;
	
	/**
	 * Shared with the adapter as its data. It is cleared on every reset and in onDestroy.
	 */
	FSearchList searchList = new FSearchList();
	
	/**
	 * Guards loadPosts against overlapping requests; it is set there before the request is queued.
	 */
	boolean isLoading = false;
	/**
	 * While true, resetAndLoad returns at once and reloadSearch does not re-read the keyword.
	 */
	boolean isRefreshing = false;
	/**
	 * loadMoreIfNeeded queues another page only while this is false; resetAndLoad sets it back to
	 * false.
	 */
	boolean hasMore = false;
	
	View noResultLayout;
	
	String searchKeyword = "";
	private boolean fromNoti;
	
	/**
	 * Search paging uses offset, starting at 0. My-post paging uses lastPostId instead, starting
	 * at -1. Both are reset in resetAndLoad.
	 */
	int offset = 0;

	private long postTime;
	private DataSocialRoom room;
	/**
	 * These three flags come from the single "s.action" extra, set by the values 99, 98 and 97
	 * respectively.
	 */
	private boolean hasCancelAction;
	private boolean hasAction98;
	private boolean hasAction97;
	String threadRecvId;
	int lastPostId = -1;
	
	public static enum Mode {SEARCH_POST, MY_POST}
	
	Mode currentMode = Mode.SEARCH_POST;
	View footerView = null;
	
	/**
	 * The same handler is given to the adapter and to likePost, so both row events and like
	 * results arrive in handleMessage.
	 */
	private final ActivityHandler handler = new ActivityHandler(this);
	private ResultCallback searchListener = new SearchPostResultCallback(this);
	private ResultCallback postListener = new PostActionResultCallback(this);
	
	@SuppressWarnings("deprecation")
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		
		// Theme and screen metrics are set up before super.onCreate and before any view is
		// inflated.
		setupTheme();
		ScreenMetrics.measure(this);
		super.onCreate(savedInstanceState);
		
		ViewUtils.init(this);
		
		setContentView(R.layout.social_search_post_list);
		
		// Must follow setContentView, because setupViews looks up views in that layout.
		initialize();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Paired with unregisterReceiver in onPause, so the receiver is registered only while the
		// activity is resumed.
		registerPostReceiver();	
		// Reloads from scratch when this room's read mark is set, for example after a post changed
		// on another screen.
		refreshIfChanged();

	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (task != null) {
			task.onDone();
			task = null;
		}
		// Caches are synced only when the activity is actually closing, not on every pause.
		if (this.isFinishing()) {
			SocialApi.getInstance().syncCaches(1);
		}
		unregisterReceiver(receiver);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Pending messages are dropped so none reaches a destroyed activity.
			handler.removeCallbacksAndMessages(null);
		}
		
		// Each release is wrapped in the try, so an exception there is printed and ViewCache.clear
		// still runs.
		try {
			if (searchBar != null) {
				ViewUtils.releaseView(searchBar);
			}
			if (listView != null) {
				unregisterForContextMenu(listView);
				listView.setOnScrollListener(null);
				listView.setOnItemClickListener(null);
			}
			
			if (footerView != null) {
				ViewUtils.releaseView(footerView);
			}
			
			if (adapter != null) {
				adapter.setItemClickListener(null);
				adapter.release();
			}
			if( searchList != null) {
				searchList.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ViewCache.clear();
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
        if (SessionManager.sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
        	super.onSaveInstanceState(outState);
        }
	}

	private void showRoomTitle() {
		// The title is set only when the room is in SocialDataStore; the subtitle is left empty.
		DataSocialRoom openRoom = SocialDataStore.getOpenRoom(socialId);
		if (openRoom != null) {
			setTitleWithSubtitle(openRoom.getRoomName(), "");
		}
	}

	private void initialize() {
		readIntent();
		showRoomTitle();
		setupViews();
		
		// MY_POST loads at once. SEARCH_POST waits for a keyword, so it only shows the keyboard
		// after a 300 ms delay.
		if (currentMode == Mode.MY_POST) {
			reloadSearch();
		} else if (currentMode == Mode.SEARCH_POST) {
			MessageDispatcher.getInstance().postDelayed(new ShowKeyboardTask(this), 300L);
		}

		// The "s.action" value 99 from the launching intent shows the cancel dialog.
		if(hasCancelAction){
			showCancelDialog(postTime);
		}
		
	}
	
	protected void showCancelDialog(long postTime) {

		DebugLog.info("devuser.test.post", "make time : " + postTime );
		
		TictocDialog dialog = new TictocDialog();
		dialog.setMessage(getString(R.string.club_msg_download_cancel));
		dialog.setPositiveButton(R.string.ok, new SearchPostCancelListener(this, dialog));
		dialog.setNegativeButton( R.string.cancel, new SearchPostDismissListener(this, dialog));
		dialog.show(getSupportFragmentManager(), "cancelDlg");
	}
	
	private void readIntent() {
		Intent i = getIntent();
		// Also publishes the room id as SocialDataStore.currentRoomId. A missing extra gives 0.
		socialId = i.getIntExtra("extra.social.id", 0);
		SocialDataStore.currentRoomId = socialId;
		privilege = (DataSocialPrivilege)i.getSerializableExtra("extra.social.privilge");
		
		// If the extra is missing, currentMode is null, so neither mode branch here or in
		// initialize runs, and setupViews hides the search bar.
		currentMode = (Mode) i.getSerializableExtra("mode");
		fromNoti = i.getBooleanExtra("s.from.noti", false);
		hasCancelAction = i.getIntExtra("s.action", -1) == 99 ? true : false;
		hasAction98 = i.getIntExtra("s.action", -1) == 98 ? true : false;
		hasAction97 = i.getIntExtra("s.action", -1) == 97 ? true : false;
		threadRecvId = i.getStringExtra("s.thread.recv.id");
		
		room = SocialDataStore.getOpenRoom(socialId);
		// The post time defaults to 0 here; onNewIntent uses -1 as its default.
		postTime = getIntent().getLongExtra("s.post.time", 0L); 
		
		if (currentMode == Mode.SEARCH_POST) {
			mode = 0;
		} else if (currentMode == Mode.MY_POST) {
			mode = 1;
		}
	}
	
	private void setupViews() {
		searchBar = (TTEditText)findViewById(R.id.post_search_bar);
		// The keyboard's enter key shows a search action, which the editor-action listener
		// receives.
		searchBar.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchBar.setOnEditorActionListener(new SearchPostEditorActionListener(this));
		searchBar.setHint(R.string.social_search_hint);
		searchBar.getEditText().requestFocus();
		
		// The search bar is shown only in SEARCH_POST.
		if (currentMode != Mode.SEARCH_POST) {
			searchBar.setVisibility(View.GONE);
		}
		
		refreshList = (PullToRefreshListView)findViewById(R.id.postList);
		listView = (ListView)refreshList.getRefreshableView();
		// Inflated once; showFooter and hideFooter attach and detach this same view.
		footerView = LayoutInflater.from(this).inflate(R.layout.social_load_post_footer, null);
		
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		refreshList.setOnRefreshListener(new SearchPostRefreshListener(this));
		
		// The adapter gets the same searchList and handler, so list changes here are what it
		// displays.
		adapter = new SocialItemAdapter(this, handler, socialId, searchList, privilege);
		
		// An 11 dp spacer is added as a header row. Because of it, the click and context-menu
		// handlers use the row id rather than the raw list position, which counts the header.
		View divider = new View(this);
		divider.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(11)));
		listView.addHeaderView(divider);
		
		listView.setAdapter(adapter);
		
		noResultLayout = findViewById(R.id.layout_search_no_result);
		TextView noResultText = (TextView) findViewById(R.id.text_search_no_result);
		if (currentMode == Mode.SEARCH_POST) {
			noResultText.setText(R.string.social_search_no_result);
		} else if (currentMode == Mode.MY_POST) {
			noResultText.setText(R.string.social_my_post_no_result);
		}
		
		// Long press opens the context menu built in onCreateContextMenu.
		registerForContextMenu(listView);
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Only the notification and action fields are refreshed; socialId and currentMode keep
		// their values from the first intent.
		fromNoti = intent.getBooleanExtra("s.from.noti", false);
		hasCancelAction = intent.getIntExtra("s.action", -1) == 99 ? true : false;
		intent.getIntExtra("extra.social.id.post", -1);
		hasAction98 = intent.getIntExtra("s.action", -1) == 98 ? true : false;
		hasAction97 = intent.getIntExtra("s.action", -1) == 97 ? true : false;
		threadRecvId = intent.getStringExtra("s.thread.recv.id");
		
		postTime = intent.getLongExtra("s.post.time", -1L);
		
		// For a new intent, the action value 97 is what shows the cancel dialog, while initialize
		// checks for 99.
		if (hasAction97) {
			showCancelDialog(postTime);
		}
	}
	
	final void reloadSearch() {
		// In SEARCH_POST an input that is empty after trimming does nothing, so "  " keeps the
		// current list. MY_POST always loads with an empty keyword.
		if (!isRefreshing) {
			if (currentMode == Mode.SEARCH_POST) {
				searchKeyword = searchBar.getText().toString().trim();
				if (searchKeyword.length() == 0) {
					return;
				}
			} else {
				searchKeyword = "";
			}
		}
		resetAndLoad();
	}
	
	final void resetAndLoad() {
		if (!isRefreshing) {
			// The view switch is posted to the UI thread. The state below is then cleared before
			// the first page is requested.
			runOnUiThread(new SearchPostViewSwitchRunnable(this));
			isRefreshing = true;
			hasMore = false;
			searchList.clear();
			offset = 0;
			lastPostId = -1;
			loadPosts();
		}
	}
	
	/**
	 * Synchronized together with the isLoading check, so two callers cannot both queue a request.
	 * Search pages by offset; MY_POST pages by the last post id. Both ask for 10 items.
	 */
	private synchronized void loadPosts() {
		if (!isLoading) {
			isLoading = true;
			if (currentMode == Mode.SEARCH_POST) {
				SocialTaskQueue.searchPost(socialId, searchKeyword, offset, 10, mode , searchListener);
			} else if (currentMode == Mode.MY_POST) {
				SocialTaskQueue.getMyPostList(socialId, 10, lastPostId, searchListener);
			}
			runOnUiThread(new RefreshPostsTask(this));
		}
	}
	
	private void refreshIfChanged() {
		// Key 1 together with this room id selects the read mark for this list.
		if (ReadMarkCache.isMarked(1, socialId)) {
			resetAndLoad();
		}
	}
	
	final void showFooter() {
		// The footer count check keeps the footer from being added twice.
		if (footerView != null && listView != null && listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerView);
		}
	}

	final void hideFooter() {
		if (footerView != null && listView != null && listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(footerView);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// do nothing
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (isLoadMoreNeeded(firstVisibleItem, visibleItemCount, totalItemCount)) {
			loadMoreIfNeeded();
		}
	}
	
	/**
	 * Only lists with at least 10 rows qualify. With 20 rows, 7 visible and the first at 8, 8+7+5
	 * is 20, which is not greater than 20, so no load happens. With the first at 9 the sum is 21,
	 * so a load is triggered.
	 */
	private boolean isLoadMoreNeeded(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		int firstBound = 10;
		boolean isOverLimit = (totalItemCount >= firstBound);
		if (isOverLimit) {
			int secondBound = firstVisibleItem + visibleItemCount + 5;
			return secondBound > totalItemCount;
		}
		return false;
	}
	
	private void loadMoreIfNeeded() {
		// Paging also stops once the room is no longer in SocialDataStore.
		if (!isLoading && !hasMore && SocialDataStore.getOpenRoom(socialId) != null) {
			loadPosts();
		}
	}
	
	/**
	 * dataType is not used. The result string and code are handed to DownloadResultTask on the UI
	 * thread.
	 */
	void handleResult(int dataType, String result, int what) {
		runOnUiThread(new DownloadResultTask(this, result, what));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SocialPost socialPost = (SocialPost) searchList.get((int)id);
		if (socialPost != null)
			openReplyList(socialPost.getPostId());
	}
	
	/**
	 * true lets the list's parents intercept touches; false asks them not to.
	 */
	private void setScrollIntercept(boolean isIntercept) {
		if (listView != null) {
			if (isIntercept) {
				listView.requestDisallowInterceptTouchEvent(false);
			} else {
				listView.requestDisallowInterceptTouchEvent(true);
			}
		}
	}
	
	private void openReplyList(int postId) {
		Intent i = new Intent(this, SocialReplyListActivity.class);
		i.putExtra("extra.social.id.post", postId);
		i.putExtra("extra.social.privilge", privilege);
		i.putExtra("extra.social.id", socialId);
		// Request code 200 makes onActivityResult reload the list when the reply screen returns
		// RESULT_OK.
		startActivityForResult(i, 200);
	}
	
	public void toggleLike(int postId, int downCount) {

		SocialPost socialPost = (SocialPost) searchList.search(postId);
		if (socialPost != null) {
			if (SocialRoomTypeChecker.isDeleted(socialPost)) {
				showDialog(105);
			} else {
				// The direction comes from the post's own flag, the one that case 6 sets from
				// isLikeThis: -1 when it is set, 1 otherwise. The argument passed in is
				// overwritten.
				downCount = socialPost.isDeleted() ? -1 : 1;
				SocialTaskQueue.likePost(postId, downCount, handler);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 200:
		// Any other result code only redraws rows from the current data instead of reloading.
		case 202:
			if (resultCode == RESULT_OK) {
				resetAndLoad();
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// Uses the row id, as onItemClick does, so the header row is not counted.
		int pos = (int) info.id;
		SocialPost socialPost = adapter.getDataItem(pos);
		
		if (socialPost == null) {
			return;
		}

		String contents = socialPost.getContents();
		// Posts with no text get no menu at all.
		if (org.apache.commons.lang3.StringUtils.isEmpty(contents)) {
			return;
		}
		
		// The copy menu is added only when neither the post nor the room is flagged as deleted.
		if (!SocialRoomTypeChecker.isDeleted(socialPost) && !SocialRoomTypeChecker.isRoomDeletedById(socialId)) {
			menu.clear();
			menu.setHeaderTitle(getString(R.string.social_post_title));
			SocialPrivilegeChecker.addCopyMenu(this, menu, privilege, socialPost);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		if (info == null) {
			return false;
		}
		
		int pos = (int) info.id;
		SocialPost socialPost = adapter.getDataItem(pos);
		
		if (socialPost == null) {
			return false;
		}

		switch (item.getItemId()) {
		// Item 17 copies the post text to the clipboard, first normalized and then converted to
		// plain text.
		case 17:
			String contents = socialPost.getContents();
			ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(CommonUtils.toPlainText(CommonUtils.normalizeText(contents)));
			break;
		}
		
		// Returns true for any item id once the post is found.
		return true;
	}
	
	/**
	 * Listens for EventNames.socialPostListInvalidate while registered.
	 */
	BroadcastReceiver receiver = new PostUpdateReceiver(this);

	private void registerPostReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(EventNames.socialPostListInvalidate);
		registerReceiver(receiver, filter);
	}
	
	final void showLoading() {
		runOnUiThread(new ShowProgressDialogTask(this));
	}
	
	final void hideLoading() {
		runOnUiThread(new HideProgressDialogTask(this));
	}

	/**
	 * Dialog ids: 100 is the wait dialog, 101 the post menu, and 102 to 105 message dialogs.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		if (id == 100) {
			return new WaitDialog(this);
		} else if (id == 101) {
			return new MenuDialog(this);
		} else if (id == 102
				|| id == 103
				|| id == 104
				|| id == 105) {
			return new MessageDialog(this);
		} else {
			return super.onCreateDialog(id, args);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		// onPrepareDialog runs on every showDialog call, so the listeners below are rebuilt with
		// the current args each time.
		super.onPrepareDialog(id, dialog, args);
		
		switch (id) {
		case 100: {
			WaitDialog waitDialog = (WaitDialog) dialog;
			waitDialog.setCancelable(true);
			waitDialog.setCanceledOnTouchOutside(false);
			waitDialog.setOnCancelListener(new PostActivityCancelListener(this));
			break;
		}
		case 101: {
			int postId = args.getInt("postId");
			SocialPost socialPost = (SocialPost) searchList.search(postId);
			
			if (socialPost != null) {
				// The menu is told the post is the notice when its id equals
				// SocialDataStore.noticePostId.
				MenuDialog popup = DialogHelper.buildPostMenu(this, dialog, socialPost, privilege, (postId == SocialDataStore.noticePostId) ? true : false);
				if (popup != null) {
					popup.setItemSelectListener(new PostMenuItemListener(this, popup, socialPost));
				}
			}
			
			break;
		}
		case 102: {
			int postId = args.getInt("postId");
			MessageDialog messageDialog = (MessageDialog) dialog;
			messageDialog.setMessage(R.string.social_dialog_notice_msg);
			messageDialog.setPositiveButton(R.string.ok, new NoticeOnClickListener(this, postId, messageDialog));
			messageDialog.setNegativeButton(R.string.cancel, new HideDialogClickListener(this, messageDialog));
			break;
		}
		case 103 : {
			int postId = args.getInt("postId");
			MessageDialog messageDialog = (MessageDialog) dialog;
			messageDialog.setMessage(R.string.social_post_list_notice_deregistration_message);
			messageDialog.setPositiveButton(R.string.ok, new NoticeOffClickListener(this, postId, messageDialog));
			messageDialog.setNegativeButton(R.string.cancel, new ExitDialogClickListener(this, messageDialog));
			break;
		}
		case 104: {
			int postId = args.getInt("postId");
			MessageDialog messageDialog = (MessageDialog) dialog;
			messageDialog.setMessage(R.string.social_delete_post);
			messageDialog.setPositiveButton(R.string.ok, new DeletePostClickListener(this, postId, messageDialog));
			messageDialog.setNegativeButton(R.string.cancel, new PopupDismissClickListener(this, messageDialog));
			break;
		}
		case 105: {
			MessageDialog messageDialog = (MessageDialog) dialog;
			messageDialog.setMessage(R.string.social_report_deleted_post);
			messageDialog.setPositiveButton(R.string.ok, new PopupCloseClickListener(this, messageDialog));
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onPostsUpdated(String postId) {
		runOnUiThread(new RefreshPostListTask(this));
	}

	public void setTask(Callback task) {
		this.task = task;
	}
	@Override
	public void finish() {
		// MY_POST closes with the base class's animated finish.
		if(currentMode == Mode.MY_POST) {
			super.finishWithAnim(true);
		} else {
			super.finish();
		}
	}

	
	@Override
	public void onRetry() {

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
	}
	
	private boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);  
		// Checks only the TYPE_MOBILE network. When the device reports no such network, it returns
		// false.
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	
		if ( mobile == null ) {
			return false;
		}
		
		return mobile.isConnected();
	}

	final void notifyDataChanged() {
		// Only posts HideKeyboardTask to the UI thread.
		runOnUiThread(new HideKeyboardTask(this));
	}
}
