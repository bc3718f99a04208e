/*
 * Shows one social room's posts in a pull-to-refresh list, with a search row and a notice banner
 * as headers, and turns row actions into reply screens, likes, post menus and media actions. The
 * room id is read once from SocialDataStore.currentRoomId, and pages of posts go into the
 * process-wide SocialDataStore.searchResults, which the adapter, the PostHandler and the click
 * handlers all read by index or post id. startRefresh begins a refresh through loadRoomInfo, and
 * loadPosts and loadMorePosts request pages of 20 whose results reach onPostsLoaded through
 * loadListener. The flags isRefreshing, isLoading and isEnd keep these requests from overlapping
 * and stop paging after a short page. Row views report taps as messages to PostHandler, which
 * works on the main looper and holds the fragment only weakly.
 */
package kr.co.rensafen.social.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.ScreenMetrics;
import kr.co.rensafen.social.controller.SocialLauncher;
import kr.co.rensafen.social.controller.SocialPrivilegeChecker;
import kr.co.rensafen.social.controller.SocialRoomTypeChecker;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.library.ImageTagCache;
import kr.co.rensafen.social.library.ListViewHelper;
import kr.co.rensafen.social.library.RefreshableListView;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.RoomCountProvider;
import kr.co.rensafen.social.ui.SocialSearchPostActivity;
import kr.co.rensafen.social.ui.UiThreadDispatcher;
import kr.co.rensafen.social.ui.adapter.SocialItemAdapter;
import kr.co.rensafen.social.ui.dialog.ListDialog;
import kr.co.rensafen.social.ui.dialog.TictocDialog;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.ReadMarkCache;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.social.ui.media.MediaActionHandler;
import kr.co.rensafen.social.ui.media.PostViewHolder;
import kr.co.rensafen.social.ui.media.ViewCache;
import kr.co.rensafen.social.ui.replylist.SocialReplyListActivity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.SocialMain;

public class SocialNewsFragment extends SocialMainFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Process-wide flag, set back to true each time this fragment builds its view.
     */
    static boolean sShowAnimation = true;

    /**
     * Created in init and given to the adapter and to likePost as the target for row and result
     * messages; onDestroy clears its queue and sets it to null.
     */
    private PostHandler handler;

    NewsCallback callback;
    RefreshableListView listView;
    SocialItemAdapter adapter;
    private RelativeLayout newsLayout;
    private LinearLayout searchView;
    private View emptyView;
    private FrameLayout noticeContainer;
    private View noticeView;
    private RelativeLayout headerView;

    private ArrayList<String> tabTitles;

    /**
     * isLoading lets only one page request run at a time, isRefreshing blocks a second refresh
     * until onPostsLoaded ends the first, and isEnd stops paging once a page comes back short.
     */
    private boolean isLoading = false;
    boolean isRefreshing = false;
    private boolean isEnd = false;
    private boolean hasPendingLoad = false;

    /**
     * Copied from SocialDataStore.currentRoomId in init, so it stays 0 until onCreate has run.
     */
    int socialId = 0;
    /**
     * Created at the end of onActivityCreated; onPostsLoaded posts its footer adjustments only
     * once it is non-null.
     */
    LinearLayout placeholderLayout;

    /**
     * The same privilege object is handed to the adapter, to the reply and search screens as an
     * extra, and to the post menu checks.
     */
    DataSocialPrivilege privilege = new DataSocialPrivilege();

    private DataSocialRoom room;
    /**
     * While false, every finished page in onPostsLoaded also requests the room's user list.
     */
    boolean guideChecked = false;

    /**
     * Both listeners are given this fragment, so results from the network tasks come back here.
     */
    ResultCallback postListener = new NetworkResultHandler(this);
    private ResultCallback loadListener = new ListLoadListener(this);

    /**
     * The system re-creates fragments through this constructor, so tab, callback and active are
     * not set on such an instance.
     */
    public SocialNewsFragment() {
        super();
    }

    public SocialNewsFragment(Tab tab, NewsCallback callback, boolean active) {
        super();

        this.tab = tab;
        this.callback = callback;
        this.active = active;
    }

    /**
     * Only wraps the three-argument constructor; nothing is stored in the fragment's arguments.
     */
    public static SocialNewsFragment newInstance(Tab tab, NewsCallback callback, boolean active) {

        SocialNewsFragment f = new SocialNewsFragment(tab, callback, active);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    /**
     * Shared data is reset before the room id is read, and the handler is made here because
     * onActivityCreated needs it for the adapter.
     */
    private void init() {
        resetSocialData();

        this.socialId = SocialDataStore.currentRoomId;
        // sharedText is passed as an argument on every getPostList request made by loadPosts.
        SocialDataStore.sharedText = "id";
        ScreenMetrics.measure(main);
        ViewUtils.init(main);

        handler = new PostHandler(this);
    }

    /**
     * Clears the process-wide social state shared by other screens. A noticePostId of -1 means no
     * notice post.
     */
    public void resetSocialData() {
        SocialDataStore.resetRoomStates();
        SocialDataStore.initPrivilege();
        ImageTagCache.clearAll();
        SocialDataStore.noticePostId = -1;

        SocialDataStore.clearSearchResults();
        SocialDataStore.clearUsers();
    }


    /**
     * Inflates the notice banner and the list layout without a parent; the banner is only added to
     * the list later, as a header in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        sShowAnimation = true;

        noticeContainer = (FrameLayout) inflater.inflate(R.layout.ly_moim_postlist_notice, null);
        noticeView = noticeContainer.findViewById(R.id.ly_notice_container);
        newsLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_socialmain_news, null);
        listView = (RefreshableListView) newsLayout.findViewById(R.id.list);
        // The host activity must be a SocialMain; its title bar height is given to the list.
        listView.setActionBarHeight((((SocialMain)getActivity()).getTitleBar().getHeight()));

        return newsLayout;
    }


    /**
     * Tab titles are built before the superclass call; the three header views are added in a fixed
     * order (header, search, notice) ahead of the adapter rows.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        tabTitles = new ArrayList<String>();
        tabTitles.add(getString(R.string.club_str_post_text));
        tabTitles.add(getString(R.string.club_str_post_photo));
        tabTitles.add(getString(R.string.club_str_post_video));
        tabTitles.add(getString(R.string.club_str_post_files));
        tabTitles.add(getString(R.string.club_str_post_poll));
        tabTitles.add(getString(R.string.club_str_post_event));

        super.onActivityCreated(savedInstanceState);
        // With the network available the progress is hidden; otherwise the progress bar stays up
        // until onPostsLoaded decides.
        if(SessionManager.isAvailableToNetwork()) {
            main.hideProgress();
        } else {
            main.showProgressBar();
        }

        searchView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.view_search, null);
        headerView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.view_social_header, null);
        searchView.setOnClickListener(new RetryClickListener(this));

        emptyView = newsLayout.findViewById(R.id.txt_empty);

        adapter = new SocialItemAdapter(main, handler, socialId, privilege);

        // Headers are added before setAdapter because older ListView versions reject addHeaderView
        // once an adapter is set.
        listView.addHeaderView(headerView);
        listView.initHeader(true);
        listView.addHeaderView(searchView);

        // Scroll animation follows the "Social.News.Anim" preference, defaulting to on.
        listView.setScrollAnimationEnabled(PrefManager.getInstance().getBoolean2(main, "Social.News.Anim", true));

        // notice header 추가
        listView.addHeaderView(noticeContainer);
        // The banner starts empty; updateNoticeBanner adds noticeView back only while a notice
        // post id is set.
        noticeContainer.removeView(noticeView);

        listView.setAdapter(adapter);

        // 하위 버튼에 이벤트 주기위해서는 이걸로 체크를 풀어줄것.
        listView.setItemsCanFocus(false);
        listView.setOnRefreshListener(new ListViewEventListener(this));

        room = SocialDataStore.getOpenRoom(socialId);
        // Long presses on rows now reach onCreateContextMenu and onContextItemSelected.
        registerForContextMenu(listView);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        // An inactive fragment refreshes at once; an active one waits for onFragmentEvent,
        // refreshData or onResume.
        if (!active) {
            notifyMainRefresh();
            startRefresh();
        }

        // register refresh listener
        main.setRefreshListener(this);

        // emtpy view 생성
        placeholderLayout = new LinearLayout(getActivity());
    }

    /**
     * isRefreshing is cleared only in onPostsLoaded, so calls made before a page arrives do
     * nothing; isEnd is reset so paging can resume after the refresh.
     */
    final void startRefresh() {
        if (!isRefreshing) {
            isRefreshing = true;
            isEnd = false;

            loadRoomInfo();
        }
    }

    /**
     * A negative markerId asks for the first page; a post id with its timestamp asks for the page
     * after that post.
     */
    synchronized void loadPosts(int markerId, long markerTime) {
        if (!isLoading) {
            if (markerId > -1) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            // A first-page request resets the notice id to -1, so updateNoticeBanner hides the
            // banner unless the id is set again before the page is handled.
            if (markerId < 0) {
                SocialDataStore.noticePostId = -1;
            }

            // 로딩이 끝나야 다른 로딩하게 하자.
            SocialTaskQueue.getPostList(socialId, markerTime, markerId, 20, SocialDataStore.sharedText, loadListener);
            // Cleared again in onPostsLoaded and in onResume when no refresh is running.
            isLoading = true;
        }
    }

    /**
     * Every event type refreshes the list; the bundle is not read.
     */
    @Override
    public void onFragmentEvent(int eventType, Bundle bundle) {
        notifyMainRefresh();
        startRefresh();

    }

    /**
     * hasAlarmLoaded is false while resumed and true after onPause, which onDestroy uses to decide
     * whether to reset the shared data.
     */
    @Override
    public void onResume() {
        super.onResume();

        SocialDataStore.hasAlarmLoaded = false;

        // Refresh is considered when the room is open in the shared store or the fragment is
        // inactive, and happens only if refreshIfNeeded finds the read mark.
        if (SocialDataStore.getOpenRoom(socialId) != null
                || !active) {
            refreshIfNeeded();
        }

        // With no refresh running, the list is redrawn from the shared results and isLoading is
        // cleared so scrolling can request the next page again.
        if (!isRefreshing) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            isLoading = false;
        }

    }

    /**
     * Opens post search for this room with request code 2145, which onActivityResult handles like
     * the reply screen.
     */
    final void openSearch() {
        Intent intent = new Intent(main, SocialSearchPostActivity.class);
        intent.putExtra("mode", SocialSearchPostActivity.Mode.SEARCH_POST);
        intent.putExtra("extra.social.id", socialId);
        intent.putExtra("extra.social.privilge", privilege);
        startActivityForResult(intent, 2145);
    }

    @Override
    public void onPause() {
        super.onPause();

        SocialDataStore.hasAlarmLoaded = true;
        // Caches are synced only when the activity itself is finishing, not on every pause.
        if(main.isFinishing()) {
            SocialApi.getInstance().syncCaches(1);
        }
        ViewCache.clear();
    }

    /**
     * Detaches every listener set in onActivityCreated and releases the adapter; any exception is
     * printed and swallowed so ViewCache.clear still runs.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        main.setRefreshListener((SocialMainFragment) null);
        try {
            if (listView != null) {
                unregisterForContextMenu(listView);
                listView.setOnRefreshListener(null);
                listView.setOnItemClickListener(null);
                listView.setOnScrollListener(null);
                listView.setOnTouchListener(null);
            }

            if (adapter != null) {
                adapter.setItemClickListener(null);
                adapter.release();
            }
        } catch(Exception ignore) {
            ignore.printStackTrace();
        }

        ViewCache.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // True when onPause has run since the last onResume, so in the usual pause-then-destroy
        // order the shared data is reset.
        if(SocialDataStore.hasAlarmLoaded) {
            resetSocialData();
        }

        // Dropping queued messages here means no row action or like result reaches the fragment
        // after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The row id, not the list position, indexes the adapter data, because the position also
        // counts the three header views.
        int position = (int) ((AdapterView.AdapterContextMenuInfo) menuInfo).id;
        SocialPost post = adapter.getDataItem(position);

        // No menu appears for a missing post, a post with empty contents, a deleted post or a
        // deleted room.
        if (post == null || org.apache.commons.lang3.StringUtils.isEmpty(post.getContents()) || SocialRoomTypeChecker.isDeleted(post)
                || SocialRoomTypeChecker.isRoomDeletedById(socialId)) {
            return;
        }

        // The menu is cleared before the copy item is added by SocialPrivilegeChecker.
        menu.clear();

        menu.setHeaderTitle(main.getString(R.string.social_post_title));

        SocialPrivilegeChecker.addCopyMenu(main, menu, privilege, post);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (info == null) {
            return false;
        }

        // As in onCreateContextMenu, the row id is the data index.
        int position = (int) info.id;
        SocialPost post = adapter.getDataItem(position);
        if (post == null) {
            return false;
        }

        // Item id 17 copies the post; any other id does nothing but still returns true once a post
        // is found.
        switch (item.getItemId()) {
            case 17:
                ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
                // Markup is stripped and the result turned into plain text before it goes to the
                // clipboard.
                clipboard.setText(CommonUtils.toPlainText(CommonUtils.stripMarkup(post.getContents())));
                break;
        }
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll events go to the superclass listener with event type 0 before the load-more
        // check.
        if (listener != null) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 0);
        }
        if (shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount)) {
            loadMorePosts();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int eventType) {

    }



    /**
     * totalItemCount includes the header views. Example: 23 items, first visible 10, visible 7
     * gives 10 + 7 + 7 = 24 > 23, so the next page loads; with 19 items nothing loads.
     */
    private boolean shouldLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        return totalItemCount >= 20
                && firstVisibleItem + visibleItemCount + 7 > totalItemCount;
    }

    /**
     * The last post in the shared results is the marker for the next page; a post whose time is 0,
     * or a room not open in the store, stops the request.
     */
    private void loadMorePosts() {
        if (!isLoading && !isEnd) {
            DataSocialRoom room = SocialDataStore.getOpenRoom(socialId);
            SocialPost lastItem = (SocialPost) SocialDataStore.searchResults.get(SocialDataStore.searchResults.size() - 1);
            if (room != null && lastItem != null && lastItem.getTime() != 0) {
                loadPosts(lastItem.getPostId(), lastItem.getTimestamp());
            }
        }
    }

    /**
     * Redraw is posted to the UI thread, so other threads may call this.
     */
    public void reloadUi() {
        main.runOnUiThread(new AdapterNotifyRunnable(this));

    }

    /**
     * true enables pull-to-refresh and lets parent views intercept touches again; false turns
     * pull-to-refresh off and asks the parents not to intercept.
     */
    private void setRefreshing(boolean refresh) {
        if (listView != null) {
            if (refresh) {
                listView.enablePullRefresh();
                listView.requestDisallowInterceptTouchEvent(false);
            } else {
                listView.disablePullRefresh();
                listView.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * Static, with a weak reference to the fragment, so queued messages do not keep a destroyed
     * fragment alive; messages are handled on the main looper.
     */
    private static class PostHandler extends Handler implements UiThreadDispatcher {
        private WeakReference<SocialNewsFragment> owner;

        public PostHandler(SocialNewsFragment owner) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<SocialNewsFragment>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has been collected are dropped.
            SocialNewsFragment fragment = owner.get();
            if (fragment == null) {
                return;
            }

            int msgId = msg.what;
            // The sub-action id is read from arg2, and obj carries a position, post id, view,
            // Bundle or flag depending on the action.
            int subMsgId = msg.arg2;
            switch (msgId) {
                case 2: {
                    switch (subMsgId) {
                        case 1:
                        case 10:
                        // Room deleted shows dialog 305, post deleted shows 304, otherwise the
                        // reply list opens with the first flag set and the keypad shown only for
                        // sub id 1; obj is an index into the shared results.
                        case 12: {
                            if(SocialRoomTypeChecker.isRoomDeletedById(fragment.socialId)) {
                                fragment.main.showDialogSafely(305);
                                break;
                            }
                            int position = (Integer) msg.obj;
                            SocialPost item = (SocialPost) SocialDataStore.searchResults.get(position);
                            if (item != null) {
                                if(SocialRoomTypeChecker.isDeleted(item)) {
                                    fragment.main.showDialogSafely(304);
                                } else {
                                    fragment.openReplyList(item.getPostId(), true, subMsgId == 1, false);
                                }
                            }
                            break;
                        }
                        case 3: {
                            TextView txtView = (TextView) msg.obj;
                            int selectionStart = txtView.getSelectionStart();
                            int selectionEnd = txtView.getSelectionEnd();
                            // a text selection in progress is not treated as a click
                            if (selectionStart != -1 && selectionEnd != -1) {
                                break;
                            }

                            // The TextView's tag holds the index of its post in the shared
                            // results.
                            int position = (Integer) txtView.getTag();
                            SocialPost item = (SocialPost) SocialDataStore.searchResults.get(position);
                            if (item != null) {
                                fragment.openReplyList(item.getPostId(), false, false, false);
                            }

                            break;
                        }
                        case 2: {
                            // obj here is a post id, which onLikeClicked looks up with
                            // getSearchResult.
                            fragment.onLikeClicked((Integer) msg.obj, 1);
                            break;
                        }
                        case 7:
                            if(SocialRoomTypeChecker.isRoomDeletedById(fragment.socialId)) {
                                fragment.main.showDialog(305);
                                break;
                            }
                            Bundle editData = new Bundle();
                            // The post menu of type 100 is built from this post id in
                            // showPostMenu.
                            editData.putInt("postId", (Integer) msg.obj);
                            fragment.showPostMenu(100, editData);

                            break;

                        case 4: {
                            int position = (Integer) msg.obj;
                            // obj is passed to search, not get; the profile opens by phone number
                            // only for a post that is not deleted.
                            SocialPost item = (SocialPost) SocialDataStore.searchResults.search(position);
                            if (item != null && !SocialRoomTypeChecker.isDeleted(item)) {
                                SocialLauncher.showProfile(fragment.getActivity(), item.getPhoneNumber());
                            }
                            break;
                        }
                        case 6: {
                            Bundle bundle = (Bundle) msg.obj;
                            // A retCode of 0 applies the change: "isLikeThis" sets the post's
                            // deleted flag and moves its down count by one, e.g. 4 becomes 5 when
                            // true and 3 when false.
                            int deleteFlag = bundle.getInt("retCode");
                            int postId = bundle.getInt("postId");
                            boolean isDeleted = bundle.getBoolean("isLikeThis");

                            SocialPost item = SocialDataStore.getSearchResult(postId);
                            if (item != null) {
                                if (deleteFlag == 0) {
                                    item.setDeleted(isDeleted);
                                    int downCount = item.getDownCount();
                                    if (isDeleted)
                                        downCount++;
                                    else
                                        downCount--;
                                    item.setDownCount(downCount);
                                }

                                // Whatever the retCode, a visible row for this post is re-enabled
                                // and redrawn from the shared results.
                                RoomCountProvider holder = ListViewHelper.findItemViewById(fragment.listView, postId);
                                if (holder != null && holder instanceof PostViewHolder) {
                                    PostViewHolder postHolder = (PostViewHolder) holder;
                                    postHolder.setLikeEnabled(true);
                                    postHolder.updateLike(SocialDataStore.getSearchResult(postId));
                                    postHolder.updateCounts(SocialDataStore.getSearchResult(postId));
                                }
                            }
                            break;
                        }
                        case 13: {
                            if(SocialRoomTypeChecker.isRoomDeletedById(fragment.socialId)) {
                                fragment.main.showDialogSafely(305);
                                break;
                            }
                            // Same checks as the 1/10/12 case, but the first flag is false;
                            // subMsgId is 13 here, so the keypad flag is false too.
                            int position = (Integer) msg.obj;
                            SocialPost item = (SocialPost) SocialDataStore.searchResults.get(position);
                            if (item != null) {
                                if(SocialRoomTypeChecker.isDeleted(item)) {
                                    fragment.main.showDialogSafely(304);
                                } else {
                                    fragment.openReplyList(item.getPostId(), false, subMsgId == 1, false);
                                }
                            }
                            break;
                        }
                        case 9: {
                            // An obj of 0 turns pull-to-refresh on; any other value turns it off.
                            int invisible = (Integer) msg.obj;
                            fragment.setRefreshing(invisible == 0);
                            break;
                        }
                    }
                    break;
                }
                case 4: {
                    // A negative sub id means obj is a post id whose reply list opens; other sub
                    // ids go to MediaActionHandler with the mobile-network state and postListener
                    // for results.
                    if(subMsgId < 0) {
                        fragment.openReplyList((Integer)msg.obj, false, false, false);
                    } else {
                        MediaActionHandler.handleAction(fragment.getActivity(), fragment.socialId,
                                subMsgId, msg.obj,
                                fragment.isNetworkConnected(),
                                fragment.postListener);
                    }

                    break;
                }
            }
        }

        @Override
        public void runOnUi(Runnable runnable) {
            // The runnable is dropped when the fragment or its activity is gone.
            SocialNewsFragment fragment = owner.get();
            if (fragment != null && fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(runnable);
            }
        }

        @Override
        public int requestData(int msgId, int subMsgId, int position, Object data) {
            // Packs msgId as what, subMsgId as arg1, position as arg2 and data as obj, then always
            // returns 0.
            sendMessage(obtainMessage(msgId, subMsgId, position, data));
            return 0;
        }

    }

    /**
     * Shows the message after delayInSeconds on the UI thread through DownloadCompleteRunnable;
     * reason is not passed on.
     */
    void showMessage(final int reason, final String message, final int delayInSeconds) {
        main.runOnUiThread(new DownloadCompleteRunnable(this, message, delayInSeconds));
    }

    /**
     * Handles one page from getPostList. A negative markerId means a fresh first page, which
     * replaces the list. Otherwise the page is appended.
     */
    void onPostsLoaded(int responseCode, ArrayList<SocialPost> resultArray, int markerId) {
        // The count is taken before updateNoticeBanner can remove the notice post. Example: a full
        // page of 20 with the notice first appends 19 posts but still counts as full, so paging
        // goes on.
        int resultCount = resultArray == null ? 0 : resultArray.size();
        // Runs before the posts are appended so a notice post at index 0 is taken out of the page
        // and not shown twice.
        updateNoticeBanner(resultArray, markerId, null);

        notifyMainLoadMore();

        // True when the shared list was empty before this page; it triggers markAlarmsRead and may
        // show the guide dialog.
        boolean noRefresh = SocialDataStore.searchResults.size() == 0;

        if (resultArray != null) {
            if (noRefresh) {
                loadTopPosts();
            }

            // A first page drops old holders, room states and results so the new page replaces
            // rather than extends the list.
            if (markerId < 0) {
                if (adapter != null) {
                    adapter.refreshHolders();
                }
                SocialDataStore.resetRoomStates();
                SocialDataStore.clearSearchResults();
            }

            SocialDataStore.searchResults.addAll(resultArray);

            if (adapter != null) {
                DebugLog.info("jdoe.social.listview", "rroe0");
                adapter.notifyDataSetChanged();
            }

            if (SocialDataStore.searchResults.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
                //emty view 갱신
                if (SocialDataStore.replyListCache.size() >= 1 && placeholderLayout != null && this.getActivity() != null) {
                    listView.post(new FooterHeightAdjuster(this));
                }
            }
        }

        // A null or short page ends paging and marks the room read; e.g. 13 posts sets isEnd. An
        // exactly full last page leaves isEnd false, and the next short page ends it.
        if (resultArray == null || resultCount != 20) {
            isEnd = true;
            SocialDataStore.markRoomRead(socialId);
        }

        isLoading = false;

        // A refresh ends here; without a list view the activity is finished instead.
        if (isRefreshing) {
            if (listView == null) {
                main.finish();
            } else {
                listView.stopRefreshing();
            }
            isRefreshing = false;
        }

        if (!PrefManager.getInstance().getBoolean2(main, "Social.Guide.1", false) && noRefresh) {
            main.showGuideDialog();
        }

        // Code -10000 keeps the progress bar shown; any other code hides it.
        if (responseCode == -10000) {
            main.showProgressBar();
        } else {
            main.hideProgress();
        }

        if (!guideChecked) {
            loadPrivilege();
        }

        if (placeholderLayout != null && this.getActivity() != null) {
            listView.post(new FooterHeightAdjusterAlt(this));
        }
    }

    /**
     * Asks SocialDataStore for this room's privilege; the result goes to PrivilegeResultListener.
     */
    private void loadRoomInfo() {
        SocialDataStore.loadPrivilege(socialId, true, new PrivilegeResultListener(this));
    }

    /**
     * Requests the room's user list; the result goes to UnreadCountListener.
     */
    private void loadPrivilege() {
        SocialTaskQueue.getUserList(socialId, new UnreadCountListener(this));
    }

    /**
     * Marks the room's alarms read through the task queue; called for the first page that lands on
     * an empty list.
     */
    private void loadTopPosts() {
        SocialTaskQueue.markAlarmsRead(socialId, -1, -1, 0, false);
    }

    private void refreshIfNeeded() {
        // Refreshes only while the read mark with key 1 is set for this room.
        if (ReadMarkCache.isMarked(1, socialId)) {
            startRefresh();
        }
    }

    /**
     * Type 100 builds the action menu for a post, 101 asks to confirm the notice change, 102 asks
     * to confirm deletion; a missing post or privilege shows nothing.
     */
    final void showPostMenu(int type, Bundle editData) {
        FragmentTransaction ft = main.getSupportFragmentManager().beginTransaction();

        if (editData == null) {
            return;
        }

        int postId = editData.getInt("postId");
        SocialPost item = SocialDataStore.getSearchResult(postId);
        if (item == null || privilege == null)
            return;


        String title;

        switch (type) {
            case 100: {
                ArrayList<String> actionList = new ArrayList<String>();

                DataSocialRoom room = SocialDataStore.getOpenRoom(socialId);
                // The dialog title is the room name when the room is open in the store, else the
                // generic post title.
                title = room != null ? room.getRoomName() : getString(R.string.social_post_title);

                // Notice or master users get a notice toggle for a non-deleted post; its label
                // says off when this post is already the notice.
                if ((privilege.isNotice() || privilege.isMaster()) && !SocialRoomTypeChecker.isDeleted(item)) {
                    if (postId == SocialDataStore.noticePostId) {
                        actionList.add(getString(R.string.social_dialog_item_notice_off));
                    } else {
                        actionList.add(getString(R.string.social_dialog_item_notice_on));
                    }
                }

                if (SocialPrivilegeChecker.canPostMedia(privilege, item)) {
                    actionList.add(getString(R.string.social_dialog_item_modity));
                }

                if (SocialPrivilegeChecker.canManage(privilege, item)) {
                    actionList.add(getString(R.string.social_dialog_item_delete));
                }

                if (SocialPrivilegeChecker.isForeignRegionPost(item)) {
                    actionList.add(getString(R.string.social_report));
                }

                // The listener gets the same action list, so it can tell which conditional entries
                // were added.
                ListDialog menuDialog = ListDialog.newInstance(title, actionList, new PostMenuItemListener(this, actionList, editData, item));
                menuDialog.show(ft, "SocialDialogFragment");
                break;
            }

            case 101: {
                TictocDialog confirmDialog = TictocDialog.newInstance("", getString(R.string.social_dialog_notice_msg),
                        getString(R.string.ok), getString(R.string.cancel));
                confirmDialog.setCallback(new PostRegisterListener(this, item));
                confirmDialog.show(ft, "SocialDialogFragment");
                break;
            }
            case 102: {
                TictocDialog confirmDialog = TictocDialog.newInstance("", getString(R.string.social_delete_post),
                        getString(R.string.ok), getString(R.string.cancel));
                confirmDialog.setCallback(new PostDeleteListener(this, item));
                confirmDialog.show(ft, "SocialDialogFragment");
                break;
            }
        }
    }

    /**
     * The post's state is set to 0 before it is sent, and the result goes to
     * PostDeleteResultListener.
     */
    void deletePost(SocialPost item) {
        notifyMainRefresh();

        item.setState(0);
        SocialTaskQueue.updatePost(item,
                new PostDeleteResultListener(this, item));
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void onItemClick(AdapterView listView, View v, int position, long id) {
        // The row id indexes the shared results; a missing post or one whose isVisible() is true
        // is ignored.
        SocialPost item = (SocialPost) SocialDataStore.searchResults.get((int) id);
        if (item == null || item.isVisible())
            return;

        // A post with a positive row count opens the reply list of the notice post rather than its
        // own.
        if (item.getRowCount() > 0) {
            openReplyList(SocialDataStore.noticePostId, false, false, false);
        } else {
            openReplyList(item.getPostId(), false, false, false);
        }
    }

    /**
     * Request code 1 brings the result back to onActivityResult along with code 2 and the search
     * code 2145.
     */
    final void openReplyList(int postId, boolean isSticker, boolean enableEdit, boolean isAnnounce) {
        Intent intent = new Intent(main, SocialReplyListActivity.class);
        intent.putExtra("extra.social.id.post", postId);
        intent.putExtra("extra.social.privilge", privilege);
        intent.putExtra("extra.social.id", socialId);
        intent.putExtra("s.from.announce", isAnnounce);
        intent.putExtra("s.show.keypad", enableEdit);
        intent.putExtra("forceDown", isSticker);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
            case 2:
            case 2145:
                // Only RESULT_OK updates the banner, the empty view and the list; other results
                // change nothing.
                if (resultCode == Activity.RESULT_OK) {
                    // A changed notice state redraws the banner from the post whose id is
                    // noticePostId.
                    if (data != null && data.getBooleanExtra("s.change.announce.state", false)) {
                        updateNoticeBanner(null, -1, SocialDataStore.getSearchResult(SocialDataStore.noticePostId));
                    }

                    if (SocialDataStore.searchResults.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.INVISIBLE);
                    }

                    adapter.notifyDataSetChanged();
                }

                break;
        }

    }

    @Override
    public void refreshData() {
        notifyMainRefresh();
        // Redraws the current results before a refresh request goes out.
        adapter.notifyDataSetChanged();
        startRefresh();
    }

    @Override
    public void clearData() {

    }

    /**
     * Checks only the mobile network: a connected Wi-Fi link alone, or a device reporting no
     * mobile network, gives false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager mgr =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return ni == null ? false : ni.isConnected();
    }

    private void onLikeClicked(int id, int eventType) {
        SocialPost item = SocialDataStore.getSearchResult(id);
        if (item != null) {
            if(SocialRoomTypeChecker.isRoomDeletedById(socialId)) {
                main.showDialogSafely(305);
            } else if(SocialRoomTypeChecker.isDeleted(item)) {
                main.showDialogSafely(304);
            } else {
                // The command is -1 when the post's deleted flag is set and 1 otherwise; the reply
                // arrives through the handler.
                int command = (item.isDeleted() ? -1 : 1);
                SocialTaskQueue.likePost(id, command, handler);
            }
        }
    }

    /**
     * The banner shows only while noticePostId holds a post id above 0. The value -1 set by
     * resetSocialData and loadPosts hides it.
     */
    private void updateNoticeBanner(ArrayList<SocialPost> resultArray, int markerId, SocialPost item) {
        if (SocialDataStore.noticePostId > 0) {
            noticeContainer.setVisibility(View.VISIBLE);
            // The view is removed before it is added, because adding a view that already has a
            // parent throws.
            noticeContainer.removeView(noticeView);
            noticeContainer.addView(noticeView);

            TextView senderNameText = (TextView) noticeContainer.findViewById(R.id.text1);
            TextView timeText = (TextView) noticeContainer.findViewById(R.id.text2);
            noticeContainer.setOnClickListener(new RefreshClickListener(this));

            // Only a first page with more than one post may supply the banner; its first post is
            // taken out when it is the notice post, e.g. 20 posts become 19.
            if (resultArray != null && resultArray.size() > 1 && markerId < 0) {
                SocialPost data = resultArray.get(0);
                if (data != null && data.getPostId() == SocialDataStore.noticePostId) {
                    resultArray.remove(0);
                    senderNameText.setText(data.getUserName());
                    timeText.setText(AppClock.formatRelativeTime(data.getTime()));
                }
            } else if (item != null) {
                senderNameText.setText(item.getUserName());
                timeText.setText(AppClock.formatRelativeTime(item.getTime()));
            } else if (markerId < 0) {
                noticeContainer.setVisibility(View.INVISIBLE);
                noticeContainer.removeView(noticeView);
                noticeContainer.setOnClickListener(null);
            }
        } else {
            noticeContainer.setVisibility(View.INVISIBLE);
            noticeContainer.removeView(noticeView);
            noticeContainer.setOnClickListener(null);
        }
    }

    /**
     * Empty interface; the instance given to the constructor is only stored.
     */
    public interface NewsCallback {

    }

    /**
     * Sets the search row to 48 dp when the current country matches the ISO for calling code "+82"
     * or the user's own number maps to "KR" or "US"; otherwise the height is left as inflated.
     */
    public void adjustSearchHeight() {
        String foregroundIso = RegionManager.getInstance().getIsoForNumber(DataContainer.getMyUsn());
        String currentCountryIso = RegionManager.getInstance().getCountryIso();
        String foregroundIso2 = RegionManager.getInstance().getIsoForCallingCode("+82");

        if (currentCountryIso.equals(foregroundIso2) || "KR".equals(foregroundIso) || "US".equals(foregroundIso)) {
            if (searchView != null && searchView.getLayoutParams() != null) {
                searchView.getLayoutParams().height = ViewUtils.dpToPx(getActivity(), 48);
                searchView.findViewById(R.id.ct_search).getLayoutParams().height = ViewUtils.dpToPx(getActivity(), 48);
            }
        }
    }

}
