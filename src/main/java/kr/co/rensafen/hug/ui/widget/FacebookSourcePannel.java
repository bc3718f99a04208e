/*
 * Shows the user's Facebook photos in a grid so they can be picked and sent as hug actions.
 * loadIfNeeded shows either the login prompt views or a loading spinner, and in the second case
 * opens a Facebook session. FacebookSessionCallback then starts LoadFacebookPhotoTask on a new
 * thread, which asks FacebookManager to load photos into dataListener. FacebookDataListener then
 * posts FacebookListUpdater to the grid, which fills and pads the list. The entries list is one
 * instance shared with FacebookAdapter, so changes to it show after notifyDataSetChanged.
 * initViews must run before loading, since it looks up the views and creates the adapter.
 */
package kr.co.rensafen.hug.ui.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.c.imageloader.DownloadDrawable;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.LoginButton;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.chat.ChatItemView;
import kr.co.rensafen.facebook.FacebookEntry;
import kr.co.rensafen.facebook.FacebookManager;
import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.hug.message.HugAction.FacebookHugAction;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.DataContainer;

public class FacebookSourcePannel extends SourcePannelBase implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Receives the login button press and the LOGOFF cell tap; the panel does not log in or out
     * itself.
     */
    public interface FacebookCallback {
        public void onLogoutRequested();
        public void onLoginRequested();
    }

    /** The gridView. */
    GridView gridView;

    /** The adapter. */
    FacebookAdapter adapter;

    /** The entries. */
    List<FacebookEntry> entries = new LinkedList<FacebookEntry>();

    /** The loginButton. */
    LoginButton loginButton;

    /** The loginText. */
    TextView loginText;

    /** Facebook 로그인에 대한 검증을 위한 Listener */
    private Session.StatusCallback statusCallback = new FacebookSessionCallback();

    /** Callback from facebook manager to load facebook data */
    ResultCallback dataListener = new FacebookDataListener(this);

    /** The resources. */
    private Resources resources;

    /** Grid 한 라인에 들어가는 아이템 갯수 */
    int columnCount = 3;

    /**
     * Loading area: used as the grid's empty view while photos load, with a spinner and a status
     * text that switches to the retry message on failure.
     */
    View infoLayout;
    ProgressBar progressBar;
    TextView infoText;
    /**
     * Shown together with loginButton and loginText only while there is no Facebook access token.
     */
    View needLoginImage;
    View needLoginFacebookText;

    /**
     * Set once in the constructor and called without a null check on login button and LOGOFF taps.
     */
    private FacebookCallback callback;
    /**
     * Receives long-pressed photos as result type 3 through FacebookItemLongClickListener; cleared
     * on release.
     */
    ResultCallback socialListener;

    public FacebookSourcePannel(View contentRootView, LayoutInflater inflater,
            int viewStubResId, int childrenCount, FacebookCallback callback, ResultCallback listener) {
        super(SourceCategoryPannel.Source.Facebook, contentRootView, inflater, viewStubResId, childrenCount);
        this.callback = callback;
        this.socialListener = listener;
    }

    /*
     *	 (non-Javadoc)
     * @see kr.co.rensafen.hug.ui.widget.SourcePannelBase#initViews(android.view.View, android.view.LayoutInflater)
     */
    @Override
    public boolean initViews(View view, LayoutInflater inflater) {
        super.initViews(view, inflater);
        // applySearchHint looks up every view this panel uses, so it must run before
        // bindListeners, which sets listeners on gridView and loginButton.
        applySearchHint(view);
        // The adapter gets the same list instance as entries, which FacebookListUpdater and
        // onItemClick read and change.
        adapter = new FacebookAdapter(inflater, entries);
        resources = inflater.getContext().getResources();
        bindListeners(view);
        return false;
    }

    public void bindListeners(View view) {
        loginButton.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);

        // columnCount also sizes each cell in FacebookItemHolder.bindEntry, so it must match the
        // grid's column setting; updateColumns keeps the two in step on rotation.
        if (CommonUtils.isLandscape()) {
            gridView.setNumColumns(5);
            columnCount = 5;
        }
        else {
            gridView.setNumColumns(3);
            columnCount = 3;
        }

        gridView.setOnItemLongClickListener(new FacebookItemLongClickListener(this));
    }

    public boolean applySearchHint(View view) {

        gridView = (GridView)view.findViewById(R.id.hug_left_grid_facebook);
        loginButton = (LoginButton)view.findViewById(R.id.hug_left_facebook_need_login_btn);
        loginButton.setApplicationId(FacebookManager.getInstance().getAppId());
        loginButton.useCustomButtom();
        loginText = (TextView)view.findViewById(R.id.hug_left_facebook_need_login_text);

        infoLayout = view.findViewById(R.id.facebook_list_info_layout);
        progressBar = (ProgressBar)view.findViewById(R.id.facebook_list_info_progress);
        infoText = (TextView)view.findViewById(R.id.facebook_list_info_text);
        needLoginImage = view.findViewById(R.id.facebook_need_login_image);
        needLoginFacebookText = view.findViewById(R.id.facebook_need_login_facebook_text);

        return false;
    }

    /*
     *	 (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // Only the login button is registered with this listener; its click is handed to callback
        // rather than starting a login here.
        switch (view.getId()) {
            // facebook need login button
            case R.id.hug_left_facebook_need_login_btn :
                callback.onLoginRequested();
                break;
        }
    }

    /*
     *	 (non-Javadoc)
     * @see kr.co.rensafen.hug.ui.widget.SourcePannelBase#onHide()
     */
    @Override
    public void onHide() {
        // Releases the thumbnails of the cells on screen: getView stores each FacebookItemHolder
        // as its view's tag, and the holder's release clears its image. Only the current child
        // views are visited, not every holder the adapter made.
        if (started && gridView != null) {
            int count = gridView.getChildCount();
            for (int i = 0; i < count; i++) {
                View itemView = gridView.getChildAt(i);
                if (itemView != null) {
                    Object tag = itemView.getTag();
                    if (tag != null && tag instanceof ChatItemView) {
                        ((ChatItemView)tag).release();
                    }
                }
            }
        }
        super.onHide();
    }

    /*
     *	 (non-Javadoc)
     * @see kr.co.rensafen.hug.ui.widget.SourcePannelBase#loadIfNeeded(java.lang.String, java.lang.Object[])
     */
    @Override
    public void loadIfNeeded(String keyword, Object... params) {
        // The send action stays disabled while loading; onItemClick enables it again once a photo
        // is checked.
        notifyEnabled(false);

        if (AccountManager2.hasFacebookAccessToken()) {
            gridView.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            loginText.setVisibility(View.GONE);
            needLoginImage.setVisibility(View.GONE);
            needLoginFacebookText.setVisibility(View.GONE);

            infoLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            infoText.setText(R.string.in_loading);
            // While entries is empty the grid shows infoLayout with the spinner;
            // FacebookListUpdater removes it once a result arrives.
            gridView.setEmptyView(infoLayout);
            // params[0] must be the Activity used to open the session; it is read only when a
            // token exists.
            loginToFacebook((Activity)params[0]);
        }
        else {
            gridView.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.VISIBLE);
            needLoginImage.setVisibility(View.VISIBLE);
            needLoginFacebookText.setVisibility(View.VISIBLE);

            infoLayout.setVisibility(View.GONE);
            gridView.setEmptyView(null);
        }
    }

    /**
     * Facebook에 기존의 Token이 있으면 그것을 사용해서 로그인을 시도 합니다.
     */
    private void loginToFacebook(Activity activity) {
        Session session = FacebookManager.getInstance().getSession();
        String id = FacebookManager.getInstance().getFacebookId();

        // A session that already holds a token is reopened through FacebookManager; otherwise a
        // new social session is opened for the stored Facebook id. Either way statusCallback
        // receives the outcome.
        if (session != null && !TextUtils.isEmpty(session.getAccessToken())) {
            FacebookManager.getInstance().openSession(activity, statusCallback, null);
        }
        else {
            AccountManager2.openSocialSession(activity, 100, id, statusCallback);
        }
    }

    /**
     * Receives Facebook session state changes. The opened state loads the photos, and a close with
     * an error ends the loading with the retry message.
     */
    class FacebookSessionCallback implements Session.StatusCallback {

        /** The owning pannel, used by the background load task. */
        final FacebookSourcePannel pannel = FacebookSourcePannel.this;

        private FacebookSessionCallback() {
        }

        /*
         *	 (non-Javadoc)
         * @see com.facebook.Session.StatusCallback#call(com.facebook.Session,
         * com.facebook.SessionState, java.lang.Exception)
         */
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            // Photos load on their own thread named loadFacebookPhoto, so this callback does not
            // wait for the load. A close without an error, or any other state, leaves the view as
            // it is.
            if (session.isOpened()) {
                // 사진 목록은 백그라운드 Thread 에서 불러온다.
                new Thread(new LoadFacebookPhotoTask(this), "loadFacebookPhoto").start();
            }
            else if (state.isClosed() && exception != null) {
                progressBar.setVisibility(View.GONE);
                infoText.setText(R.string.connect_failed_please_retry);
            }
        }
    }

    /*
     *	 (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes entries directly, the same list the adapter shows, including the FAKE
        // and LOGOFF fillers at the end.
        FacebookEntry entry = entries.get(position);

        // Filler cells only pad the last row and do nothing when tapped.
        if (entry.id.equals("FAKE")) {
            return;
        }

        if (entry.id.equals("LOGOFF")) {
            callback.onLogoutRequested();
            return;
        }

        // The toggle is applied first and undone below if it breaks the limit, so the count covers
        // the new state.
        entry.setChecked(!entry.isChecked());
        adapter.notifyDataSetChanged();

        int checkedCount = 0;
        for (FacebookEntry item : entries) {
            if (item.isChecked()) {
                checkedCount++;
            }
        }

        // At most 20 photos can be checked. With 20 checked, checking a 21st gives a count of 21,
        // so that entry is unchecked again. The method then returns before notifyEnabled, leaving
        // the earlier enabled state and count as they were. Unchecking never hits the limit,
        // because entry.isChecked() is then false.
        if (checkedCount > 20 && entry.isChecked()) {
            Toast.makeText(rootView.getContext(), R.string.hug_photo_limit_warning, Toast.LENGTH_SHORT).show();
            entry.setChecked(false);
            adapter.notifyDataSetChanged();
            return;
        }

        // The send action is enabled only while at least one photo is checked; the count is
        // reported only when it is positive.
        notifyEnabled(checkedCount > 0);
        if (checkedCount > 0)
            notifyCount(checkedCount);
    }

    /*
     *	 (non-Javadoc)
     * @see kr.co.rensafen.hug.ui.widget.SourcePannelBase#getCheckedItems()
     */
    @Override
    public List<HugAction> getCheckedItems() {
        // Each checked entry becomes a FacebookHugAction bound to DataContainer.currentRoomID at
        // call time; fillers are never included because onItemClick returns before toggling them.
        List<HugAction> checked = new LinkedList<HugAction>();
        for (FacebookEntry entry : entries) {
            if (entry.isChecked()) {
                checked.add(new FacebookHugAction(entry, DataContainer.currentRoomID));
            }
        }
        return checked;
    }

    /*
     *	 (non-Javadoc)
     * @see kr.co.rensafen.hug.ui.widget.SourcePannelBase#clearChecked()
     */
    @Override
    public void clearChecked() {
        // entries is null after release, so clearing is then skipped.
        if (entries == null)
            return;

        for (FacebookEntry entry : entries) {
            entry.setChecked(false);
        }
        adapter.notifyDataSetChanged();
    }

    /*
     *	 (non-Javadoc)
     * @see kr.co.rensafen.hug.ui.widget.SourcePannelBase#refreshAdapter()
     */
    protected void refreshAdapter() {
        // adapter is null before initViews and after release.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    class FacebookAdapter extends BaseAdapter {

        /** The entries. */
        private List<FacebookEntry> entries;

        /** LayoutInflater. */
        LayoutInflater inflater;

        /** Layout resource id for item. */
        int layoutId = R.layout.hug_left_myalbum_item;

        /**
         * Every holder getView creates, kept so clearItems and release can recycle them all.
         */
        private LinkedList<FacebookItemHolder> itemHolders = new LinkedList<FacebookSourcePannel.FacebookItemHolder>();

        /**
         * Constructor.
         * 
         * @param inflater
         *            the inflater
         */
        public FacebookAdapter(LayoutInflater inflater, List<FacebookEntry> entries) {
            this.inflater = inflater;
            this.entries = entries;
        }

        /**
         * Clear items.
         */
        public void clearItems() {
            // Since this list is the panel's entries instance, clearing it empties the panel's
            // data as well.
            if (entries != null)
                entries.clear();

            if (itemHolders != null) {
                for (FacebookItemHolder holder : itemHolders) {
                    holder.recycle();
                }
                itemHolders.clear();
            }

        }

        /**
         * After release both lists are null, so this adapter must not be bound to a grid again.
         */
        public void release() {
            if (entries != null) {
                entries.clear();
                entries = null;
            }
            
            if (itemHolders != null) {
                for (FacebookItemHolder holder : itemHolders) {
                    holder.recycle();
                }
                itemHolders.clear();
                itemHolders = null;
            }

        }

        /*
         *	 (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            return entries.size();
        }

        /*
         *	 (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        /*
         *	 (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /*
         *	 (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FacebookItemHolder holder;

            // A new cell view is made only when the grid has none to reuse; its holder is kept as
            // the view's tag, which getView and onHide both read back.
            if (convertView == null) {
                holder = new FacebookItemHolder();
                convertView = holder.createView(inflater, parent);
                convertView.setTag(holder);
                holder.setClickListener(null);
                itemHolders.add(holder);
            }
            else {
                holder = (FacebookItemHolder)convertView.getTag();
            }

            FacebookEntry entry = entries.get(position);

            // Every bind resets size, visibility and image, because a reused view may still show a
            // previous entry.
            holder.bindEntry(entry);

            return convertView;
        }
    }

    /**
     * Per-cell view holder; as a ChatItemView its release lets onHide clear the thumbnail.
     */
    class FacebookItemHolder extends ViewHolderBase<FacebookEntry> implements ChatItemView {

        /** The thumbnail view. */
        private ImageView thumbnailView;

        /** The check view. */
        private ImageView checkView;

        /** Layout resource id. */
        int layoutId = R.layout.hug_left_facebook_item;

        public View createView(LayoutInflater inflater, ViewGroup container) {
            View view = inflater.inflate(layoutId, container, false);
            bindViews(view);
            return view;
        }

        public void bindViews(View convertView) {
            thumbnailView = (ImageView)convertView.findViewById(R.id.hug_left_facebook_item_thumbnail);
            checkView = (ImageView)convertView.findViewById(R.id.hug_left_facebook_item_thumbnail_check);
            thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        public void setClickListener(View.OnClickListener listener) {
        }

        public void bindEntry(FacebookEntry entry) {
            ViewGroup.LayoutParams thumbnailLp = thumbnailView.getLayoutParams();
            ViewGroup.LayoutParams checkLp = checkView.getLayoutParams();

            // One gap more than there are columns: a gap before each column and one after the
            // last.
            int hPadding = columnCount + 1;

            // 2dp gap on each side of every column
            int horizontalPadding = hPadding * ViewUtils.dpToPx(rootView.getContext(), 2);
            // Example in portrait: columnCount 3 gives 4 gaps. If dpToPx returns 4,
            // horizontalPadding is 16, and on a 1080-pixel screen each cell is (1080 - 16) / 3 =
            // 354 pixels. Integer division drops any remainder.
            int width = (CommonUtils.getScreenWidth() - horizontalPadding) / columnCount;

            // Height is set to the computed width so the thumbnail and check overlay are square
            // and the same size.
            checkLp.height = thumbnailLp.height = width;

            thumbnailView.setLayoutParams(thumbnailLp);
            checkView.setLayoutParams(checkLp);

            // FAKE cells are INVISIBLE rather than GONE, so they keep their space in the grid.
            if (entry.id.equals("FAKE")) {
                thumbnailView.setVisibility(View.INVISIBLE);
                checkView.setVisibility(View.INVISIBLE);
            }
            else if (entry.id.equals("LOGOFF")) {
                thumbnailView.setImageResource(R.drawable.hug_left_facebook_logout);
                thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                thumbnailView.setVisibility(View.VISIBLE);
                checkView.setVisibility(View.INVISIBLE);
            }
            else {
                // CENTER_CROP is set again because this holder may have shown the LOGOFF cell with
                // FIT_CENTER before.
                thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumbnailView.setVisibility(View.VISIBLE);
                // Below API level 14 the image is loaded straight into the view; from 14 on it is
                // wrapped as a drawable and set on the view.
                boolean wrapDrawable = Build.VERSION.SDK_INT < 14;

                if (wrapDrawable) {
                    DownloadDrawable.loadInto(thumbnailView, null, entry.imageUrl, false, 320);
                }
                else {
                    Drawable defaultDrawable = null;
                    Drawable drawable = DownloadDrawable.wrapDrawable(defaultDrawable, entry.imageUrl, 150, false, 320);
                    thumbnailView.setImageDrawable(drawable);
                }

                // The check mark is hidden first and shown only for checked entries, so a reused
                // cell never keeps an old mark.
                checkView.setVisibility(View.GONE);
                if (entry.isChecked()) {
                    checkView.setVisibility(View.VISIBLE);
                }
            }
        }

        public void recycle() {

        }

        @Override
        public void release() {
            // Clears the thumbnail so the view no longer holds its image.
            if (thumbnailView != null) {
                thumbnailView.setImageBitmap(null);
                thumbnailView.setImageDrawable(null);
            }
        }

    }

    /*
     *	 (non-Javadoc)
     * @see kr.co.rensafen.hug.ui.widget.SourcePannelBase#release()
     */
    @Override
    public void release() {
        // Detaches the adapter and listeners and empties the shared list; afterwards gridView,
        // loginButton, adapter and entries are null. Any exception during teardown is printed, and
        // the remaining steps are skipped.
        super.release();
        try {
            if (gridView != null) {
                gridView.setAdapter(null);
                gridView.setOnItemClickListener(null);
                gridView = null;
            }

            if (loginButton != null) {
                loginButton.setOnClickListener(null);
                loginButton = null;
            }

            if (adapter != null) {
                adapter.release();
                adapter = null;
            }

            if (entries != null) {
                entries.clear();
                entries = null;
            }

            socialListener = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the loaded entries and item holders of the adapter.
     */
    public void getCheckedEntry() {
        try {
            if (adapter != null) {
                // clearItems empties the panel's entries too, as the adapter holds the same list
                // instance.
                adapter.clearItems();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 가로, 세로 모드에 따라서 Grid 한 라인에 들어갈 아이템 숫자를 결정해서 설정한다.
     * 
     * @param newConfig
     * 새로운 환경 변수를 가져옵니다.
     */
    public void updateColumns(Configuration newConfig) {
        if (gridView != null) {
            // Orientations other than landscape and portrait leave the column count unchanged;
            // cells already bound keep their size until they are bound again.
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE : {
                    gridView.setNumColumns(5);
                    columnCount = 5;
                    break;
                }

                case Configuration.ORIENTATION_PORTRAIT : {
                    gridView.setNumColumns(3);
                    columnCount = 3;
                    break;
                }
            }
        }
    }

    /**
     * 로그인 버튼을 돌려준다.
     * 
     * @return
     */
    public LoginButton reload() {
        return loginButton;
    }
}
