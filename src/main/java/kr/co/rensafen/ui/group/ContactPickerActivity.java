/*
 * Hosts a tabbed picker of share targets. Its pages are a friends list, a chat list and a board
 * list in a swipe-locked ViewPager. onCreate reads the intent extras (picker type, media flags and
 * counts, role, usnList), sets the title, and then builds the pager. The pager's page count
 * depends on the type, and the media checks can set an error message and lock page 2. The activity
 * hands itself to the pager adapter. Page callbacks such as onResult return the chosen target and
 * finish, and onSelectionChanged updates the count shown as the subtitle. A receiver registered
 * from onStart to onStop refreshes the chat page when the picker broadcast arrives.
 */
package kr.co.rensafen.ui.group;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.ui.IntentActionFilterActivity;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.adapter.ContactInviteAdapter;
import kr.co.rensafen.ui.adapter.ContactListAdapter;
import kr.co.rensafen.ui.adapter.GroupFragmentPagerAdapter;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.tabslide.PagerSlidingTabStrip;
import kr.co.rensafen.ui.widget.ViewPagerSwipeLock;

public class ContactPickerActivity extends TTBaseActionBarActivity implements AdapterView.OnItemClickListener,
        PickResultListener, PagerSlidingTabStrip.TabCallback {
    private PagerSlidingTabStrip tabStrip;
    private ViewPagerSwipeLock viewPager;
    GroupFragmentPagerAdapter pagerAdapter;
    private String title;
    private int unreadCount;
    private int pickerType;
    private int mediaVariety;
    private boolean mixedMedia;
    /**
     * Indexes 0 to 3 are read in setupPager, so when the array is present it must have at least
     * four entries.
     */
    private int[] mediaCounts;
    /**
     * Set by the media checks in setupPager. It is shown on a locked tab tap or when page 2 is
     * selected, and it is returned as delivery_msg in onResult. It stays null when no check
     * matches.
     */
    private String errorMessage;
    private int role;
    private SparseArray<String> pageTitles;
    /**
     * Read only in applyTitle, and only for role 103, where it is treated as an ArrayList.
     */
    Serializable usnList;
    int hiddenCount = 0;
    private HashMap<String, HashMap<String, DataContact>> contactsByGroup = new HashMap<String, HashMap<String, DataContact>>();
    List<DataContact> contacts = new LinkedList<DataContact>();

    ContactListAdapter listAdapter = null;
    ContactInviteAdapter contactAdapter = null;
    boolean multiSelect = false;

    private int currentPage = 0;

    boolean hasPicture = false;
    boolean hasVideo = false;
    boolean hasFile = false;

    /**
     * Registered in onStart and unregistered in onStop. It holds this activity so that its
     * runnable can reach pagerAdapter.
     */
    BroadcastReceiver roomUpdateReceiver = new RoomUpdateReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_picker);

        // Runs the setup steps in a required order. The extras must be read first, because
        // setupTabs uses role and usnList when it sets the title. The tab strip must exist before
        // setupPager wires the pager to it.
        onLogoutRequested();
    }

    private void onLogoutRequested() {
        readIntentExtras();
        setupTabs();
        setupPager();
    }

    private void readIntentExtras() {
        pickerType = getIntent().getIntExtra("type", -1);
        mediaVariety = getIntent().getIntExtra("MediaVariety", 0);
        mediaCounts = getIntent().getIntArrayExtra("MediaCount");
        role = getIntent().getIntExtra("role", -1);

        // Each flag test sets one kind independently, and FLAG_AUDIO sets hasFile. mixedMedia
        // becomes true when two or more kinds are present. For example, the image and video flags
        // together give hasPicture, hasVideo and mixedMedia.
        if ((mediaVariety & IntentActionFilterActivity.FLAG_IMAGE) == IntentActionFilterActivity.FLAG_IMAGE) {
            hasPicture = true;
        }
        if ((mediaVariety & IntentActionFilterActivity.FLAG_VIDEO) == IntentActionFilterActivity.FLAG_VIDEO) {
            hasVideo = true;
        }
        if ((mediaVariety & IntentActionFilterActivity.FLAG_AUDIO) == IntentActionFilterActivity.FLAG_AUDIO) {
            hasFile = true;
        }
        if ((hasPicture && hasVideo) || (hasPicture && hasFile) || (hasFile && hasVideo)) {
            mixedMedia = true;
        }

        usnList = getIntent().getSerializableExtra("usnList");
    }

    private void setupTabs() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab);
        tabStrip.setShouldExpand(true);
        tabStrip.setTabStyle(9014);
        viewPager = (ViewPagerSwipeLock) findViewById(R.id.pager);
        viewPager.lockSwipe();
        // Keeps up to three pages on each side alive when off screen, so all three fragments stay
        // built for getFragment.
        viewPager.setOffscreenPageLimit(3);

        title = getIntent().getStringExtra("title");
        if (title == null)
            title = getString(R.string.common_share_select_target);
        // Only applies the title, with the selection count as subtitle when on page 0.
        onLoginRequested();
    }

    private void setupPager() {
        pageTitles = new SparseArray<String>();
        pageTitles.put(0, getString(R.string.common_friends));
        pageTitles.put(1, getString(R.string.common_chat));
        pageTitles.put(2, getString(R.string.common_boards));
        // Every extra is passed to the pages unchanged. An empty bundle is used when the intent
        // has none.
        Bundle args = getIntent().getExtras();
        if (args == null)
            args = new Bundle();
        pagerAdapter = new GroupFragmentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setGroupArguments(args);
        tabStrip.setOnPageCallback(this);
        pagerAdapter.setTitles(pageTitles);
        int itemCount;

        // Types 1, 3 and 5 show a single page and hide the tabs. Type 2 shows all three pages. Any
        // other value, including the -1 default for a missing extra, shows friends and chat.
        switch (pickerType) {
            case 1:
                tabStrip.setVisibility(View.GONE);
                itemCount = 1;
                break;
            case 2:
                itemCount = 3;
                break;
            case 3:
            case 5:
                tabStrip.setVisibility(View.GONE);
                itemCount = 1;
                break;
            default:
                itemCount = 2;
                break;
        }

        // The checks run in order, and only the first one that matches sets the message. For
        // example, counts {3, 0, 1, 0} without mixed media match the file check. That check forces
        // two pages even for single-page types and locks page 2. Too many pictures, media items or
        // text characters only set the message.
        if (mediaCounts != null) {
            if (mixedMedia) {
                errorMessage = getString(R.string.main_hug_service_err_media_variety);
                tabStrip.setLockPage(2);
            } else if (mediaCounts[0] > 10) {
                errorMessage = getString(R.string.main_hug_service_err_size_pic);
            } else if (mediaCounts[2] > 0) {
                errorMessage = getString(R.string.club_not_support_files);
                itemCount = 2;
                tabStrip.setLockPage(2);
            } else if (mediaCounts[1] > 1) {
                errorMessage = getString(R.string.main_hug_service_err_size_media);
            } else if (mediaCounts[3] > 4000) {
                errorMessage = getString(R.string.main_hug_service_err_size_text);
            } else if (mediaVariety == 0) {
                errorMessage = getString(R.string.club_not_support_files);
                itemCount = 2;
            }
        }
        // The count and the host must be set on the adapter before it is attached to the pager and
        // the tab strip.
        pagerAdapter.setCount(itemCount);
        pagerAdapter.setGroup(this);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setUsePagingAnimation(false);
        tabStrip.setCurrentTab(0);

    }

    public void onLoginRequested() {
        applyTitle(title);
    }

    /**
     * On page 0 the subtitle is the count last set by onSelectionChanged, capped as "999+" from
     * 1000 on. For role 103 the subtitle is set only when usnList has fewer than 299 entries, so
     * 299 entries leave the title untouched. If usnList is null or not an ArrayList, the exception
     * path sets it anyway. Other pages get a plain title, and type 3 always ends with a plain
     * title.
     */
    public void applyTitle(String title) {
        if (currentPage == 0) {
            String unreadText;
            if (unreadCount < 1000)
                unreadText = String.valueOf(unreadCount);
            else
                unreadText = "999+";
            if (role == 103) {
                try {
                    if (((ArrayList<?>) usnList).size() + 1 < 300)
                        setTitleWithSubtitle(title, unreadText);
                } catch (Exception e) {
                    e.printStackTrace();
                    setTitleWithSubtitle(title, unreadText);
                }
            } else
                setTitleWithSubtitle(title, unreadText);
        } else {
            setTitle(title);
        }

        if (pickerType == 3)
            setTitle(title);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View arg1, int arg2, long arg3) {
    }

    @Override
    public void onResult(View arg0, Intent arg1, int resultCode) {
        // Any code other than RESULT_OK and RESULT_CANCELED is ignored and the picker stays open.
        switch (resultCode) {
            case RESULT_OK:
                // The message may be null when no media check matched. It is sent back with the
                // caller's data before finishing.
                arg1.putExtra("delivery_msg", errorMessage);
                setResult(resultCode, arg1);
                finish();
                break;
            case RESULT_CANCELED:
                setResult(resultCode);
                finish();
                break;
        }
    }

    @Override
    public void onSelectionChanged(int newCount) {
        // Stores the new selection count and redraws the title, so the subtitle follows each
        // change.
        unreadCount = newCount;
        onLoginRequested();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        DebugLog.info("hatti.sdfs.position", arg0 + "");
        DebugLog.info("hatti.sdfs.positionOffset", arg1 + "");
        DebugLog.info("hatti.sdfs.positionOffsetPixels", arg2 + "");
        // The casts below depend on the page order friends, chat, boards that the adapter uses.
        Fragment current = pagerAdapter.getFragment(arg0);
        switch (arg0) {
            case 0:
                ((PickFriendsFragment) current).setOffset(arg1);
                break;
            case 1:
                ((RoomPickFragment) current).onScrollProgress(arg1);
                break;
            case 2:
                ((MoimPickFragment) current).onScrollProgress(arg1);
                break;
            default:
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int position) {

        // currentPage still holds the page being left at this point. That page is cleaned up
        // first: on the friends page the selection, search text and keyboard are reset. Only then
        // is the new position stored.
        Fragment current = pagerAdapter.getFragment(currentPage);
        switch (currentPage) {
            case 0:
                ((PickFriendsFragment) current).resetSelection(true);
                ((PickFriendsFragment) current).clearSearchText();
                ((PickFriendsFragment) current).hideKeyboard();
                break;
            case 1:

                ((RoomPickFragment) current).hideButtons();
                break;
            case 2:

                ((MoimPickFragment) current).hideButtons();
                break;
            default:
                break;
        }
        currentPage = position;
        // Landing on page 2 while mixed or unflagged media set an error shows the message and
        // leaves the title unchanged. Any other move resets the count to 0 and redraws the title.
        if (!TextUtils.isEmpty(errorMessage)
                && (mixedMedia || mediaVariety == 0)
                && currentPage == 2) {
            MessageDispatcher.showToast(errorMessage,
                    Toast.LENGTH_LONG);
        } else {
            unreadCount = 0;
            applyTitle(title);
        }
    }

    public void onLoginRequired() {

    }

    @Override
    public void onPostsUpdated(String page) {

    }

    @Override
    public void onResume() {
        super.onResume();
        String pageTrace = null;
        // Only role 100 records a screen view.
        switch (role) {
            case 100:
                pageTrace = "Choose Friends to Chat";
                break;
            default:
                break;
        }
        if (pageTrace != null)
            AnalyticsTracker.getInstance().trackView(pageTrace);
    }

    @Override
    protected void onStart() {
        AnalyticsTracker.getInstance().startSession(this);
        IntentFilter intentFilters = new IntentFilter();
        intentFilters.addAction(EventNames.uiControlPicker);
        // Registering here and unregistering in onStop pairs the two calls, so updates arrive only
        // between start and stop.
        registerReceiver(roomUpdateReceiver, intentFilters);

        super.onStart();
    }

    @Override
    protected void onStop() {
        AnalyticsTracker.getInstance().endSession(this);
        unregisterReceiver(roomUpdateReceiver);
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The current page's selection is reset before the default back handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismissCurrentPage();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void dismissCurrentPage() {
        int current = viewPager.getCurrentItem();
        // Returns early when the adapter or the current page's fragment has not been created yet.
        if (pagerAdapter == null || pagerAdapter.getFragment(current) == null) {
            return;
        }
        Fragment fragment = pagerAdapter.getFragment(current);
        switch (current) {
            case 0:
                ((PickFriendsFragment) fragment).resetSelection(false);
                break;
            case 1:
                ((RoomPickFragment) fragment).hideButtons();
                break;
            case 2:
                ((MoimPickFragment) fragment).hideButtons();
            default:
                break;
        }
    }

    @Override
    public void onSettingsTabClick(int arg0) {

    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
    }

    @Override
    public void finish() {
        // Types 3 and 5 close through finishWithAnim. Every other type uses the plain finish.
        if (pickerType == 3
                || pickerType == 5)
            super.finishWithAnim(true);
        else
            super.finish();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            // Only id 2006 produces a dialog. Any other id returns null.
            case 2006:
                dialog = new WaitDialog(this, 1000);
                break;
            default:
                break;
        }
        return dialog;
    }

    @Override
    public void onRetry() {
        // Shows the up arrow without the home icon.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Resets the current page and then closes. This method returns true for every
                // item, including ones it does not handle.
                dismissCurrentPage();
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onPageLeaving(int position) {

    }

    @Override
    public void onLockedTabClick() {
        // Shown when a locked tab is tapped. It holds whatever the media checks in setupPager set.
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();

    }
}
