/*
 * Shows one contact's profile as a dimmed overlay: name, status message, profile image and action
 * buttons, with a photo grid that is loaded only for the own profile and for friends. onCreate
 * resolves the contact from the contactId extra and chooses a profileType code. It then calls
 * restoreState, bindViews, initAnimations and updateProfileView in that order, because each step
 * reads fields the step before it sets. The grid shows one of two sources, chosen through
 * currentTab by getCurrentSource and getCurrentAdapter, and loadAlbum loads their items with
 * albumListener as the callback. onClick sends each button to its own method, and those methods
 * switch on profileType; confirmation dialogs go through showDialog, onCreateDialog and
 * onPrepareDialog. albumPosition records whether the info panel or the grid is in front and is
 * saved across recreation.
 */
package kr.co.rensafen.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import kr.co.rensafen.Common;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.f.StatLabels;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.library.voip.SoraEngineDriver;
import kr.co.rensafen.social.album.GalleryActivity;
import kr.co.rensafen.social.album.GalleryDataSource;
import kr.co.rensafen.social.album.MessageMediaList;
import kr.co.rensafen.social.album.RemoteAlbumList;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.ui.adapter.GalleryAdapter;
import kr.co.rensafen.ui.adapter.GalleryAdapter2;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.setting.ProfileEditActivity;
import kr.co.rensafen.ui.setting.ProfileInputActivity;
import kr.co.rensafen.ui.setting.TTBaseActivity;

/**
 * The activity is its own click, grid-scroll and grid-item listener. Gesture, touch, runnable,
 * dialog-button and result callbacks are separate classes, each built with this activity so it can
 * reach the fields below.
 */
public class ProfileActivity extends TTBaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private ViewGroup mainLeftButtonLayout;
    ViewGroup mainRightButtonLayout;
    TextView mainRightButtonTitle;
    Button tabLeftButton;
    Button tabRightButton;

    Toast toast;

    RelativeLayout profileInfoLayout;
    ViewGroup bodyLayout;
    ViewGroup mainButtonLayout;
    private ViewGroup tabButtonLayout;
    ViewGroup gridLayout;
    ScrollView scrollView;
    private ImageView availableScrollIndicator;
    ImageView tabLeftSelectedIcon;
    ImageView tabRightSelectedIcon;

    private TextView mainLeftButtonTitle;
    PositionedImageView profileImage;
    TextView profileName;
    TextView profileStatus;
    TextView smallContactName;
    TextView emptyText;
    Button contactButton;
    ImageButton editFriendButton;
    ImageButton addFavoriteButton;

    private ImageButton closeButton;

    View layerView;
    GridView gridView;

    private RemoteAlbumList mainAlbum;
    private MessageMediaList sideAlbum;
    GalleryAdapter2 mainAdapter;
    GalleryAdapter sideAdapter;

    /**
     * These request codes are matched in onActivityResult: 100 for returns from GalleryActivity
     * and 101 for returns from ProfileInputActivity.
     */
    private final int galleryRequestCode = 100;
    private final int inputRequestCode = 101;

    Cursor cursor = null;
    /**
     * Resolved once in onCreate from the contactId extra. When it cannot be resolved, the activity
     * finishes before any view is bound, so the later methods all read it without checking.
     */
    DataContact contact = null;

    int selectionMode = 0;

    // 10: mainAlbum 탭, 11: sideAlbum 탭
    int currentTab = 10;

    /**
     * These are the values albumPosition holds. MODE_PROFILE puts the info panel in front and
     * MODE_ALBUM puts the grid in front; applyCurrentMode switches on them and onSaveInstanceState
     * stores them as currentPage.
     */
    static final int MODE_PROFILE = 0;
    static final int MODE_ALBUM = 1;

    /**
     * A single fade-out instance is shared by every hide in this class. getHideAnimation and
     * animateHint both reset its start time before each use, so whichever call comes last sets the
     * timing.
     */
    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    private Animation fadeOutSecondAnimation;

    /**
     * Holds MODE_PROFILE or MODE_ALBUM, not a grid index. It is set by restoreState,
     * showProfileInfo and showGridMode.
     */
    int albumPosition;

    /**
     * The first visible grid item, restored from saved state. onSaveInstanceState writes the
     * grid's current first visible position under the same key.
     */
    int firstPosition = 0;
    boolean dataLoaded = false;

    boolean animating = false;
    /**
     * Becomes true when the grid is brought to the front while it holds at least one item, and
     * false when the info panel returns. With an empty grid, neither method touches it, so the
     * previous value stays.
     */
    boolean gridShown = false;

    GestureDetector tabGestureDetector;
    GestureDetector gridGestureDetector;
    /**
     * True only for types 100 and 101. It decides whether the scroll-view and grid listeners are
     * attached in bindViews, whether the tab bar stays visible, and whether onCreate starts the
     * first album load.
     */
    boolean editable = false;
    // 100: 나, 101: 친구, 102: 차단, 104: 틱맨, 105: 서비스, 106: 친구 아님, 107: 브랜드버디
    private int profileType = 106;
    /**
     * Passed to setOffset when the main album is rebuilt after a new main image is chosen in the
     * gallery. It starts at 0.
     */
    int albumPosition2 = 0;
    /**
     * Gates startAnimationIfEnabled. It starts false, so those fades are skipped until something
     * sets it, while the visibility changes around them still happen.
     */
    boolean animationsEnabled = false;
    /**
     * loadAlbum sets this before each load request. While it is true, showNetworkToast posts
     * nothing.
     */
    boolean updateSuppressed = false;
    /**
     * The right button opens this URL for type 107. It starts empty, and with an empty value no
     * browser intent is started.
     */
    String webUrl = "";

    /**
     * Ids passed to showDialog. onCreateDialog builds a MessageDialog for each, and
     * onPrepareDialog fills in its text and buttons every time it is shown.
     */
    final static int DIALOG_BLOCK_CONFIRMATION = 2;
    final static int DIALOG_FREECALL_CONFIRMATION = 1;
    final static int DIALOG_UNLOCK_CONFIRMATION = 3;

    /**
     * Created at field initialisation with this activity. Every loadItems call in loadAlbum
     * receives it, whichever tab is current.
     */
    ResultCallback albumListener = new ProfileDataListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh LayoutParams with only the dim flag set is applied to the window, so the screen
        // behind shows at 70% dimming.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.70f;
        getWindow().setAttributes(lp);

        setContentView(R.layout.activity_profile);
        ProfileActivity activity = this;

        // A missing extra and an unknown contact end the same way: RESULT_CANCELED, finish, and a
        // zero transition so no exit animation plays.
        Intent launchIntent = getIntent();
        if (launchIntent != null && launchIntent.hasExtra("contactId")) {
            String targetUserId = launchIntent.getStringExtra("contactId");

            // The own id reads the own-info record from DataContainer. Any other id is looked up
            // through the session connection, which can return null and so lead to the cancel
            // branch.
            if (DataContact.isMyUsn(targetUserId)) {
                contact = DataContainer.getMyInfo();
            } else {
                contact = SessionManager.getConnection().getContact(targetUserId);
            }
            if (contact == null) {
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(0, 0);
                return;
            } else {
                // The order of these tests decides the type. Own profile wins first, then the two
                // service kinds, then BLOCK before brand buddy and MY_STAR. So a contact with both
                // BLOCK and MY_STAR becomes 102, not 101.
                if (contact.isMyUsn()) {
                    //내경우 편집 모드
                    profileType = 100;
                    editable = true;
                } else if (contact.isServiceContact() == Common.ServiceType.SERVICE_TICMAN) {
                    profileType = 104;
                    // Type 104 calls finish here, but the setup below still runs, so views are
                    // bound, filled and the image load is started before the activity closes.
                    activity.finish();
                } else if (contact.isServiceContact() == Common.ServiceType.UNSPECIFIED_SERVICE) {
                    profileType = 105;
                } else if (contact.hasState(DataContact.CONTACT_STATE_BLOCK)) {//친구 차단한경우
                    profileType = 102;
                } else if (contact.isServiceContact() == Common.ServiceType.SERVICE_BRANDBUDDY) {
                    profileType = 107;
                } else if (contact.hasState(DataContact.CONTACT_STATE_MY_STAR)) {//친구인 경우
                    profileType = 101;
                    editable = true;
                } else {
                    profileType = 106;
                }

                // restoreState must come before bindViews because it creates mainAlbum and
                // sideAlbum, which bindViews wraps in adapters. initAnimations must follow
                // bindViews because it attaches listeners to the views found there.
                restoreState(savedInstanceState);
                bindViews();
                initAnimations();
                updateProfileView();

                // Only types 100 and 101 request album items at startup. Every other type leaves
                // the grid sources unloaded.
                if (editable) {
                    refreshAlbum();
                }
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(0, 0);
            return;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish and a zero transition close the screen without
        // an exit animation.
        super.onBackPressed();

        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The intent is read first and saved state second. A throughTo extra sets the tab and opens in
     * grid mode, and a saved bundle then overrides the tab and page when it holds recognised
     * values.
     */
    private void restoreState(Bundle state) {
        Intent intent = getIntent();
        albumPosition = MODE_PROFILE;
        if (intent != null && intent.hasExtra("throughTo")) {
            currentTab = intent.getIntExtra("throughTo", 10);
            albumPosition = MODE_ALBUM;
        }
        if (state != null) {
            // Only 10 and 11 are accepted. Any other saved value, including the 0 that getInt
            // returns for a missing key, keeps the tab taken from the intent or the default.
            if (state.getInt("currentTab") == 11) {
                currentTab = 11;
            } else if (state.getInt("currentTab") == 10) {
                currentTab = 10;
            }
            // getInt returns 0 when currentPage is absent, and 0 equals MODE_PROFILE. So a bundle
            // without that key puts the info view in front even if throughTo asked for the grid.
            int page = state.getInt("currentPage");
            if (page == MODE_PROFILE) {
                albumPosition = MODE_PROFILE;
            } else if (page == MODE_ALBUM) {
                albumPosition = MODE_ALBUM;
            }
            if (state.containsKey("firstPosition")) {
                firstPosition = state.getInt("firstPosition", 0);
            }
        }

        tabGestureDetector = new GestureDetector(this,
                new ProfileFlingGestureListener(this));
        gridGestureDetector = new GestureDetector(this,
                new ProfileListScrollListener(this));

        // Both sources are keyed by the contact's usn, so contact must already be set when this
        // runs.
        mainAlbum = new RemoteAlbumList(contact.getUsn(), 0);
        sideAlbum = new MessageMediaList(contact.getUsn(), null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("currentTab", currentTab);
        outState.putInt("currentPage", albumPosition);
        // Reads the grid's first visible item under the key that restoreState reads back into
        // firstPosition.
        outState.putInt("firstPosition", gridView.getFirstVisiblePosition());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Saved values are read earlier, in onCreate through restoreState; this override only
        // forwards to super.
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void bindViews() {

        profileInfoLayout = (RelativeLayout) findViewById(R.id.layoutProfileInfo);
        bodyLayout = (ViewGroup) findViewById(R.id.layoutBody);
        mainButtonLayout = (ViewGroup) findViewById(R.id.layoutMainButton);
        tabButtonLayout = (ViewGroup) findViewById(R.id.layoutTabButton);
        gridLayout = (ViewGroup) findViewById(R.id.layoutGrid);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        // Touch handling on the scroll view is attached only for editable types, so for other
        // types the scroll view gets no ProfileDrawerTouchListener.
        if (editable) {
            scrollView.setOnTouchListener(new ProfileDrawerTouchListener(this));
        }

        smallContactName = (TextView) findViewById(R.id.txtProfileSmallContactName);
        availableScrollIndicator = (ImageView) findViewById(R.id.indicatorAvailableScroll);
        profileImage = (PositionedImageView) findViewById(R.id.imgProfileImage);
        profileName = (TextView) findViewById(R.id.txtProfileName);
        profileStatus = (TextView) findViewById(R.id.txtProfileStatus);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            profileStatus.setEllipsize(null);
        }
        contactButton = (Button) findViewById(R.id.btnProfileContact);
        editFriendButton = (ImageButton) findViewById(R.id.btnEditFriend);
        addFavoriteButton = (ImageButton) findViewById(R.id.btnAddFavorite);
        closeButton = (ImageButton) findViewById(R.id.btnClose);
        mainLeftButtonLayout = (ViewGroup) findViewById(R.id.btnMainLeft);
        mainRightButtonLayout = (ViewGroup) findViewById(R.id.btnMainRight);
        mainLeftButtonTitle = (TextView) findViewById(R.id.textMainLeftButtonTitle);
        mainRightButtonTitle = (TextView) findViewById(R.id.textMainRightButtonTitle);
        tabLeftButton = (Button) findViewById(R.id.btnTabLeft);
        // The left tab starts selected with its marker shown, which matches the default currentTab
        // of 10.
        tabLeftButton.setSelected(true);
        tabRightButton = (Button) findViewById(R.id.btnTabRight);
        tabLeftSelectedIcon = (ImageView) findViewById(R.id.iconTabLeftSelected);
        tabLeftSelectedIcon.setVisibility(View.VISIBLE);
        tabRightSelectedIcon = (ImageView) findViewById(R.id.iconTabRightSelected);
        emptyText = (TextView) findViewById(R.id.textEmpty);
        layerView = findViewById(R.id.layoutLayer);
        // Only the close button inside the layer is wired here. Tapping it disables the layer and
        // starts the hint fade-out through onClick.
        layerView.findViewById(R.id.buttonCloseWarn).setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.image_viewer_gridView);
        // Scroll-based loading, grid touch handling and item clicks exist only for editable
        // profiles. For all other types the grid does not respond to these events.
        if (editable) {
            gridView.setOnScrollListener(this);
            gridView.setOnTouchListener(new ProfileListTouchListener(this));
            gridView.setOnItemClickListener(this);
        }

        // Both adapters are created now, each over its own source. The grid receives the adapter
        // that matches currentTab at this moment.
        mainAdapter = new GalleryAdapter2(getLayoutInflater(), mainAlbum);
        sideAdapter = new GalleryAdapter(getLayoutInflater(), sideAlbum, 0);

        gridView.setAdapter(getCurrentAdapter());

        postGridSetup();
    }

    private void postGridSetup() {
        // Posting defers ProfileLayoutUpdater to a later pass of the UI thread, after the rest of
        // onCreate has finished.
        gridLayout.post(new ProfileLayoutUpdater(this));
    }

    /**
     * The durations are fixed at 200 ms here. The method also registers this activity as click
     * listener on the buttons and the info panel, so it needs the views that bindViews found.
     */
    private void initAnimations() {
        fadeInAnimation = AnimationUtils
                .loadAnimation(this, R.anim.fadein);
        fadeInAnimation.setDuration(200);
        fadeOutAnimation = AnimationUtils.loadAnimation(this,
                R.anim.fadeout);
        fadeOutAnimation.setDuration(200);
        fadeOutSecondAnimation = AnimationUtils.loadAnimation(this,
                R.anim.fadeout);
        fadeOutSecondAnimation.setDuration(200);

        contactButton.setOnClickListener(this);
        editFriendButton.setOnClickListener(this);
        addFavoriteButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        mainLeftButtonLayout.setOnClickListener(this);
        mainRightButtonLayout.setOnClickListener(this);
        tabLeftButton.setOnClickListener(this);
        tabRightButton.setOnClickListener(this);
        profileInfoLayout.setOnClickListener(this);
    }

    /**
     * Fills in the name, status and favourite state, configures the buttons for the profileType,
     * then starts the image load. It runs from onCreate and again from onContactIdReceived when
     * the server reports an update for this contact.
     */
    private void updateProfileView() {
        if (contact != null) {
            // 이름
            profileName.setText(contact.getName());
            // 상태메시지
            if (TextUtils.isEmpty(contact.getProfileStatusMessage())) {
                profileStatus.setVisibility(View.GONE);
            } else {
                profileStatus.setText(contact.getProfileStatusMessage());
            }
            smallContactName.setText(contact.getName());

            // 즐겨찾기
            if (addFavoriteButton != null) {
                addFavoriteButton.setSelected(contact
                        .hasState(DataContact.CONTACT_STATE_FAVORITED));
            }

            // Non-editable types hide the tab bar with INVISIBLE, so the bar keeps its space in
            // the layout.
            if (!editable) {
                tabButtonLayout.setVisibility(View.INVISIBLE);
            }
            String phone = contact.getDisplayPhoneNumber();

            switch (profileType) {
                // For the own profile, the number button appears only when a display number
                // exists. The left button sends to self and the right button opens profile
                // settings; the right tab, friend editing and favourite controls are hidden.
                case 100:
                    if (!TextUtils.isEmpty(phone)) {
                        contactButton.setText(phone);
                        contactButton.setVisibility(View.VISIBLE);
                    }
                    mainLeftButtonTitle.setText(getString(R.string.send_to_me));
                    mainRightButtonTitle.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.icon_setting_profile),
                            null,
                            null,
                            null);
                    mainRightButtonTitle.setText(getString(R.string.setting_profile));
                    tabLeftButton.setText(getString(R.string.profile_history));
                    gridView.setVisibility(View.VISIBLE);
                    tabRightButton.setVisibility(View.INVISIBLE);
                    editFriendButton.setVisibility(View.GONE);
                    addFavoriteButton.setVisibility(View.INVISIBLE);
                    break;
                case 101:
                    if (!TextUtils.isEmpty(AccountManager2.getMdn())) {
                        // The number is shown only when this account has an MDN and the contact
                        // has both REGISTERED and MDN states. The string request for the contact's
                        // MDN is sent only in that case too.
                        if (contact.hasState(DataContact.CONTACT_STATE_REGISTERED)
                                && contact
                                .hasState(DataContact.CONTACT_STATE_MDN)) {
                            // The request carries the contact's MDN. Its answer arrives through
                            // ProfileStringListener, while the button is filled right away with
                            // the display number.
                            ControllerDispatcher.submitStringCallback(4096,
                                    contact.getMdn(),
                                    new ProfileStringListener(this));
                            contactButton.setText(phone);
                            contactButton.setVisibility(View.VISIBLE);
                        } else {
                            contactButton.setVisibility(View.GONE);
                        }
                    } else {
                        contactButton.setVisibility(View.GONE);
                    }
                    mainRightButtonTitle.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.icon_phone_profile),
                            null,
                            null,
                            null);
                    mainRightButtonTitle.setText(getString(R.string.freecall));
                    gridView.setVisibility(View.VISIBLE);
                    break;
                // For a blocked contact, the left button offers unblocking, and the right button
                // and friend editing are removed.
                case 102:
                    mainLeftButtonTitle.setText(getString(R.string.unblock));
                    mainLeftButtonTitle.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.icon_profile_recblock),
                            null,
                            null,
                            null);
                    mainRightButtonLayout.setVisibility(View.GONE);
                    editFriendButton.setVisibility(View.GONE);
                    addFavoriteButton.setVisibility(View.INVISIBLE);
                    break;
                // For a contact who is not a friend, the left button blocks and the right button
                // adds the contact as a friend.
                case 106:
                    mainLeftButtonTitle.setText(getString(R.string.blocking));
                    mainLeftButtonTitle.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.icon_block_profile),
                            null,
                            null,
                            null);
                    mainRightButtonTitle.setText(getString(R.string.add));
                    mainRightButtonTitle.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.icon_addfriend_profile),
                            null,
                            null,
                            null);
                    editFriendButton.setVisibility(View.GONE);
                    addFavoriteButton.setVisibility(View.INVISIBLE);
                    break;
                // Types 104 and 105 configure the buttons the same way. With MY_STAR, only the
                // left text changes and the layout's icon stays; without it, the add icon replaces
                // the icon and the favourite button is hidden.
                case 104:
                    if (contact.hasState(DataContact.CONTACT_STATE_MY_STAR)) {
                        mainLeftButtonTitle
                                .setText(getString(R.string.match_view_message));
                    } else {
                        mainLeftButtonTitle.setText(getString(R.string.add));
                        mainLeftButtonTitle.setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.drawable.icon_addfriend_profile),
                                null,
                                null,
                                null);
                        addFavoriteButton.setVisibility(View.INVISIBLE);
                    }
                    mainRightButtonLayout.setVisibility(View.GONE);
                    editFriendButton.setVisibility(View.GONE);
                    break;
                case 105:
                    if (contact.hasState(DataContact.CONTACT_STATE_MY_STAR)) {
                        mainLeftButtonTitle
                                .setText(getString(R.string.match_view_message));
                    } else {
                        mainLeftButtonTitle.setText(getString(R.string.add));
                        mainLeftButtonTitle.setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.drawable.icon_addfriend_profile),
                                null,
                                null,
                                null);
                        addFavoriteButton.setVisibility(View.INVISIBLE);
                    }
                    mainRightButtonLayout.setVisibility(View.GONE);
                    editFriendButton.setVisibility(View.GONE);
                    break;
                case 107:
                    if (contact.hasState(DataContact.CONTACT_STATE_MY_STAR)) {
                        mainLeftButtonTitle.setText(getString(R.string.brandbuddy_participate));
                    }
                    else {
                        mainLeftButtonTitle.setText(getString(R.string.add));
                        mainLeftButtonTitle.setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.drawable.icon_addfriend_profile),
                                null,
                                null,
                                null);
                        addFavoriteButton.setVisibility(View.INVISIBLE);
                    }

                    mainRightButtonTitle.setText(getString(R.string.brandbuddy_homepage));
                    mainRightButtonTitle.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.ico_profile_web),
                            null,
                            null,
                            null);
                    // The brand room is fetched asynchronously, and its result is delivered to
                    // ProfileBrandCallback.
                    SocialTaskQueue.getBrandRoom(contact.getUsn(), new ProfileBrandCallback(this));

                    // The right button starts disabled, with no listener, a grey icon and grey
                    // text. While it stays this way, the 107 branch of onMainRightClick cannot be
                    // reached from it.
                    mainRightButtonLayout.setEnabled(false);
                    mainRightButtonLayout.setOnClickListener(null);
                    mainRightButtonTitle.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.ico_profile_web_d),
                            null,
                            null,
                            null);
                    mainRightButtonTitle.setTextColor(Color.parseColor(getString(R.color.gray_c7)));
                    editFriendButton.setVisibility(View.GONE);
                    break;
            }

            // The image load runs for every type, after the buttons are configured.
            loadProfileImage();
        }
    }

    private void showProfileInfo() {
        albumPosition = MODE_PROFILE;
        showInfoLayout();
        // gridShown changes only when the grid has items.
        if (gridView != null && gridView.getCount() > 0) {
            gridShown = false;
        }

        // The scroll is posted so it runs after the visibility changes above have been laid out.
        scrollView.post(new ProfileScrollTopRunnable(this));
    }

    private void showInfoLayout() {
        if (profileInfoLayout.getVisibility() != View.VISIBLE) {
            // This fade-in of the info panel always plays, unlike the fades below, which depend on
            // animationsEnabled.
            profileInfoLayout.startAnimation(fadeInAnimation);
            profileInfoLayout.setVisibility(View.VISIBLE);
        }
        if (mainButtonLayout.getVisibility() != View.VISIBLE) {
            startAnimationIfEnabled(mainButtonLayout, fadeInAnimation);
            mainButtonLayout.setVisibility(View.VISIBLE);
        }
        if (smallContactName.getVisibility() == View.VISIBLE) {
            startAnimationIfEnabled(smallContactName, getHideAnimation());
            smallContactName.setVisibility(View.INVISIBLE);
        }
        if (availableScrollIndicator.getVisibility() == View.VISIBLE) {
            startAnimationIfEnabled(availableScrollIndicator,
                    getHideAnimation());
            availableScrollIndicator.setVisibility(View.INVISIBLE);
        }

        // Copying into new params keeps the close button's size and margins but drops its old
        // position rules. The button is then pinned top-right; hideInfoLayout pins it bottom-right
        // instead.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (ViewGroup.MarginLayoutParams) closeButton.getLayoutParams());
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(params);
        startAnimationIfEnabled(closeButton, fadeInAnimation);
    }

    private void showGridLayout() {
        // Entering the grid from here always uses the animated path.
        showGridMode(true);
    }

    /**
     * With true, the views fade and the scroll view moves to the bottom. With false, as
     * onActivityResult uses for showGrid, no fades play and ProfileScrollRestorer restores the
     * scroll position.
     */
    private void showGridMode(boolean startEntryAnimation) {
        albumPosition = MODE_ALBUM;

        hideInfoLayout(startEntryAnimation);
        if (gridView != null && gridView.getCount() > 0) {
            gridShown = true;
        }
        if (startEntryAnimation) {
            scrollView.post(new ProfileScrollBottomRunnable(this));
        }
        else {
            scrollView.post(new ProfileScrollRestorer(this));
        }
    }

    private void hideInfoLayout(boolean startEntryAnimation) {
        if (profileInfoLayout.getVisibility() == View.VISIBLE) {
            if (startEntryAnimation) {
                startAnimationIfEnabled(profileInfoLayout, getHideAnimation());
            }
            profileInfoLayout.setVisibility(View.INVISIBLE);
        }
        if (mainButtonLayout.getVisibility() == View.VISIBLE) {
            // The main buttons become GONE rather than INVISIBLE, so their space collapses while
            // the grid is in front. showInfoLayout makes them visible again.
            mainButtonLayout.setVisibility(View.GONE);
        }
        if (smallContactName.getVisibility() != View.VISIBLE) {
            if (startEntryAnimation) {
                startAnimationIfEnabled(smallContactName, fadeInAnimation);
            }
            smallContactName.setVisibility(View.VISIBLE);
        }
        if (availableScrollIndicator.getVisibility() != View.VISIBLE) {
            if (startEntryAnimation) {
                startAnimationIfEnabled(availableScrollIndicator, fadeInAnimation);
            }
            availableScrollIndicator.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (ViewGroup.MarginLayoutParams) closeButton.getLayoutParams());
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(params);
        // The close button's fade-in plays even when startEntryAnimation is false, provided
        // animationsEnabled is on.
        startAnimationIfEnabled(closeButton, fadeInAnimation);
    }

    /**
     * Re-applies whichever mode albumPosition holds, always through the animated paths. Any other
     * value does nothing.
     */
    final void applyCurrentMode() {
        switch (albumPosition) {
            case MODE_PROFILE:
                showProfileInfo();
                break;
            case MODE_ALBUM:
                showGridLayout();
                break;
        }
    }

    /**
     * 프로필 이미지를 로딩한다. 만일 디바이스에 이미지 파일이 없는 경우 서버로부터 파일을 다운로드 한다.
     */
    protected void loadProfileImage() {
        // The local path is the user's profile directory plus a key from KeyUtil. Only the file's
        // existence decides between downloading and decoding.
        String profileFilePath = StorageDirectories.getUserProfileDirectory(contact.getUsn())
                + KeyUtil.resolveKey(contact.getUsn(), true, false);
        File profileFile = new File(profileFilePath);
        if (profileFile.exists() == false) {    // 로컬에 프로필 이미지 파일이 없어서 사용자의 프로필 이미지를 서버로부터 가져옴.
            // The transfer item carries a key as title, the target path as body, and a request
            // line built from the session user id and the value TicTocSecurity returns for the
            // image name. ProfileDownloadListener is told about the transfer's progress.
            TransferItem profileItem = new TransferItem();
            profileItem.status = 1;
            profileItem.title = KeyUtil.resolveKey(contact.getUsn(), true, true);
            profileItem.body = profileFilePath;
            profileItem.address = String.format("Q:%s:%s:0\r\n", SessionManager.getUserId(), TicTocSecurity.getInstance().obfuscate(contact.getProfileImageName()));
            profileItem.addListener(new ProfileDownloadListener(this));
            ThreadDownloadManager.receiveFile(profileItem);
        } else {            // 로컬에 이미지 파일이 저장되어 있는 경우 디코딩.
            decodeProfileImage(profileFilePath);
        }
    }

    /**
     * 프로필 이미지 파일을 디코딩하여 화면에 뿌린다.
     */
    void decodeProfileImage(String profileFilePath) {
        // Any decode failure, including OutOfMemoryError and a null result, falls back to the
        // default image. On OutOfMemoryError the file cache is cleared and a garbage collection is
        // requested first.
        Bitmap bmp;
        try {
            bmp = MediaManager.decodeFile(profileFilePath, new BitmapFactory.Options());
        } catch (OutOfMemoryError error) {
            FileManager.clearAllFileCache();
            System.gc();
            error.printStackTrace();
            bmp = null;
        } catch (Exception e) {
            e.printStackTrace();
            bmp = null;
        }
        if (bmp == null) {
            showDefaultImage();
        } else {
            MessageDispatcher.showImage(profileImage, bmp, true);
        }
    }

    /**
     * 기본 프로필 이미지를 보여준다.
     */
    final void showDefaultImage() {
        // The change is posted to the image view, so it runs on the UI thread whichever thread
        // calls this. Nothing happens once onDestroy has cleared profileImage.
        if (profileImage != null) {
            profileImage.post(new ProfileDefaultImageSetter(this));
        }
    }

    /**
     * 앨범을 갱신.
     */
    final void refreshAlbum() {
        loadAlbum(false);
    }

    /**
     * 서버로부터 앨범을 다시 불러온다.
     */
    void loadAlbum(boolean overwrite) {
        // overwrite only matters for the remote list, whose last id is reset before loading. The
        // side list is loaded the same way either way.
        if (overwrite && getCurrentSource() instanceof RemoteAlbumList) {
            ((RemoteAlbumList) getCurrentSource()).resetLastId();
        }
        // When the left tab button is disabled while the main tab is shown, no request is made and
        // only the hint fade-out runs. Otherwise updateSuppressed is set, which silences
        // showNetworkToast, and the current source loads with albumListener.
        if (!tabLeftButton.isEnabled() && currentTab == 10) {
            hideScrollHint();
        }
        else {
            updateSuppressed = true;
            getCurrentSource().loadItems(albumListener);
        }
    }

    /**
     * 맨 밑에 공통적으로 있는 왼쪽 메뉴 버튼
     */
    private void onMainLeftClick() {
        // Case order matters because 104 relies on falling through into default. Moving default,
        // or putting a case between them, changes which types open the chat room.
        switch (profileType) {
            case 102:
                showDialog(DIALOG_UNLOCK_CONFIRMATION);
                break;
            // Without MY_STAR this shows the dialog prepared with the add-friend message; with
            // it, execution falls through to default.
            case 104:
                if (!contact.hasState(DataContact.CONTACT_STATE_MY_STAR)) {
                    showDialog(DIALOG_FREECALL_CONFIRMATION);
                    break;
                }
            // Type 104 with MY_STAR falls through to here. So do 100, 101, 105 and 107: open the
            // chat room and close this screen.
            default:
                ChatNavigator.getInstance()
                        .enterChatRoom(this, contact.getUsn());
                finish();
                overridePendingTransition(0, 0);
                break;
            // This case sits after default but is still matched directly. It shows the block
            // confirmation.
            case 106:
                showDialog(DIALOG_BLOCK_CONFIRMATION);
                break;
        }
    }

    /**
     * 맨 밑에 공통적으로 있는 오른쪽 메뉴 버튼.
     */
    private void onMainRightClick() {
        // Type 104 does nothing. Types 105, 106 and any unlisted type reach default and show the
        // add-friend confirmation. Type 101 starts a voice chat unless a call is already active.
        switch (profileType) {
            case 100:
                startActivity(new Intent(this, ProfileEditActivity.class));
                finish();
                overridePendingTransition(0, 0);
                break;
            case 107:
                try {
                    // An empty webUrl skips the launch. A URL that no installed app can open
                    // throws, and the exception is only logged.
                    if (!TextUtils.isEmpty(webUrl)) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(webUrl)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 104:
                break;
            case 105:
            default:
                showDialog(DIALOG_FREECALL_CONFIRMATION);
                break;
            case 101:

                if (SoraEngineDriver.getInstance().isCallActive()) {
                    Toast.makeText(
                            this,
                            R.string.already_voicecall,
                            Toast.LENGTH_SHORT).show();
                } else {
                    ChatNavigator.getInstance().openChatRoomWithVoip(this, contact.getUsn(), true);
                    finish();
                    overridePendingTransition(0, 0);
                }
                break;
        }
    }

    /**
     * Hides the empty text and marks the left tab, then sets currentTab to 10 before reset, so the
     * main source is the one cleared and reloaded.
     */
    private void selectMainTab() {
        if (emptyText.getVisibility() == View.VISIBLE) {
            startAnimationIfEnabled(emptyText, getHideAnimation());
            emptyText.setVisibility(View.INVISIBLE);
        }
        tabLeftButton.setSelected(true);
        tabLeftSelectedIcon.setVisibility(View.VISIBLE);
        tabRightButton.setSelected(false);
        tabRightSelectedIcon.setVisibility(View.INVISIBLE);
        currentTab = 10;
        getCurrentSource().reset();
        refreshAlbum();
    }

    private void selectSideTab() {
        if (emptyText.getVisibility() == View.VISIBLE) {
            startAnimationIfEnabled(emptyText, getHideAnimation());
            emptyText.setVisibility(View.INVISIBLE);
        }
        tabLeftButton.setSelected(false);
        tabLeftSelectedIcon.setVisibility(View.INVISIBLE);
        tabRightButton.setSelected(true);
        tabRightSelectedIcon.setVisibility(View.VISIBLE);
        // The cast holds because tab 10 always maps to mainAlbum. The remote load is stopped
        // before currentTab changes, since afterwards getCurrentSource no longer returns that
        // list.
        if (currentTab == 10) {
            ((RemoteAlbumList) getCurrentSource()).stopLoading();
        }
        // currentTab must change before reset and refreshAlbum, so the side source is cleared and
        // loaded rather than the main one.
        currentTab = 11;
        getCurrentSource().reset();
        refreshAlbum();
    }

    /**
     * Opens the name input with the current name. On RESULT_OK, the 101 request code posts
     * ProfileNameUpdater to show the new name.
     */
    private void editFriendName() {
        Intent i = new Intent(this, ProfileInputActivity.class);
        i.putExtra("mode", 1003);
        i.putExtra("friendContactId", contact.getUsn());
        i.putExtra("callBy", "ProfileActivity");
        i.putExtra("currentText",
                contact.getName());
        startActivityForResult(i, inputRequestCode);
    }

    /**
     * 즐겨찾기
     */
    private void toggleFavorite() {
        // The button's selected state flips at once, based on the current FAVORITED flag, before
        // the ContactStateHelper call updates the contact.
        DataContact contact = this.contact;
        if (contact != null) {
            if (this.contact.hasState(DataContact.CONTACT_STATE_FAVORITED)) {
                addFavoriteButton.setSelected(false);
                ContactStateHelper.unlockContact(contact);
            } else {
                addFavoriteButton.setSelected(true);
                ContactStateHelper.lockContact(contact);
            }
        }
    }

    /**
     * 전화 걸기 화면을 연다.
     */
    private void callContact() {
        DataContact contact = this.contact;
        // Never dials from the own profile or when contact is null. Dialing also needs both states
        // tested below.
        if (contact == null || contact.equals(DataContainer.getMyInfo())) {
            return;
        }
        // Dialing requires both MY_STAR and REGISTERED; otherwise a toast says the contact is not in
        // the phone book.
        if (contact.hasState(DataContact.CONTACT_STATE_MY_STAR)
                && contact.hasState(DataContact.CONTACT_STATE_REGISTERED)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"
                    + contact.getDisplayPhoneNumber()));
            // The dial intent is built from the display number and started as a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(
                        this,
                        getString(R.string.tel_function_unavailable),
                        Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(
                    this,
                    getString(R.string.contact_not_in_phonebook),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        // The screen name sent to analytics differs between the own profile and anyone else's.
        if (contact.getUsn().equals(DataContainer.getMyUsn())) {
            AnalyticsTracker.getInstance().trackView(
                    StatLabels.ProfileScreen);
        } else {
            AnalyticsTracker.getInstance().trackView(
                    "Viewing Friend's Profile");
        }
        // Called on every resume so the screen appears without a transition animation.
        overridePendingTransition(0, 0);

        super.onResume();
    }

    @Override
    protected void onStart() {
        // The analytics session opens in onStart and closes in onStop, so each visible period is
        // one session.
        AnalyticsTracker.getInstance().startSession(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        AnalyticsTracker.getInstance().endSession(this);
        super.onStop();
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // All three ids get an empty MessageDialog here. onPrepareDialog fills in text and buttons
        // on every showDialog, so the contact's current name is used each time.
        switch (id) {
            case DIALOG_UNLOCK_CONFIRMATION:
                return new MessageDialog(this);
            case DIALOG_BLOCK_CONFIRMATION:
                return new MessageDialog(this);
            case DIALOG_FREECALL_CONFIRMATION:
                return new MessageDialog(this);
        }
        return super.onCreateDialog(id, args);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        switch (id) {
            case DIALOG_UNLOCK_CONFIRMATION:
                // The unblock branch sets a title and calls show() itself, in addition to the
                // display that showDialog performs. Its confirm button goes to
                // ProfileActionDeleteClick.
                MessageDialog dlg = (MessageDialog) dialog;
                dlg.setTitle(R.string.unblock_friend);
                dlg.setMessage(getString(R.string.unblock_friend_confirm, contact.getName()));
                dlg.setPositiveButton(getResources().getString(R.string.button_confirm),
                        new ProfileActionDeleteClick(this));
                dlg.setNegativeButton(getResources().getString(R.string.button_cancel), new DialogCancelClick(this));
                dlg.show();
                break;
            case DIALOG_BLOCK_CONFIRMATION:
                MessageDialog dlgBlock = (MessageDialog) dialog;
                dlgBlock.setMessage(getString(R.string.blocking_warning_message, contact.getName()));
                dlgBlock.setPositiveButton(getString(R.string.button_block),
                        new ProfileActionConfirmClick(this));
                dlgBlock.setNegativeButton(getString(R.string.button_cancel),
                        new DialogCancelClick(this));
                break;
            case DIALOG_FREECALL_CONFIRMATION:
                // This id is used for the add-friend confirmation: the message asks to add the
                // contact, and the positive button goes to ProfileDeleteConfirmClick. Its negative
                // button dismisses instead of cancelling.
                MessageDialog dlgFreecall = (MessageDialog) dialog;
                dlgFreecall.setMessage(getString(R.string.add_friend_confirm, contact.getName()));
                dlgFreecall.setPositiveButton(getString(R.string.button_add),
                        new ProfileDeleteConfirmClick(this));
                dlgFreecall.setNegativeButton(getString(R.string.button_cancel),
                        new DialogDismissClick(this));
                break;
        }
    }

    /**
     * 이미지를 GalleryActivity 로 넘겨서 확대/단일 보기
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        // Items with id -1 do not open the gallery. Any other item passes the contact's name and
        // usn and the selected item's id.
        if (getCurrentAdapter() == null
                || (int) getCurrentAdapter().getItemId(position) != -1) {

            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra("title", contact.getName());
            intent.putExtra("roomId", contact.getUsn());
            // albumType is 5 for the main tab and 0 for the side tab.
            intent.putExtra("albumType", currentTab == 10 ? 5 : 0);

            intent.putExtra("selectedMessageId",
                    ((int) getCurrentAdapter().getItemId(position)));

            // For the main tab only, totalPage is the adapter's count minus the mainAlbum entries
            // that have both id -1 and media type -2. For example, 12 items with 2 such entries
            // pass 10.
            if (currentTab == 10) {
                int totalSize = getCurrentAdapter().getCount();
                for (int i = 0; i < getCurrentAdapter().getCount(); i++) {
                    if (mainAlbum.getItem(i).getId() == -1
                            && mainAlbum.getItem(i).getMediaType() == -2) {
                        totalSize--;
                    }
                }
                intent.putExtra("totalPage", totalSize);
            }
            startActivityForResult(intent, galleryRequestCode);
        }

    }

    /**
     * 서버로부터 프로필 정보가 업데이트 된 경우, 화면상의 정보를 갱신한다.
     */
    @Override
    public void onContactIdReceived(String userId) {
        // Updates for other users are ignored. For this contact, the header is redrawn, the
        // current source is cleared and reloaded with overwrite, which also resets the remote
        // list's last id.
        if (contact.getUsn().equals(userId)) {
            updateProfileView();
            getCurrentSource().reset();
            loadAlbum(true);
        }
    }

    /**
     * 클릭 리스너
     */
    @Override
    public void onClick(View v) {
        DebugLog.debug("ProfileOnClick", v.toString());
        switch (v.getId()) {
            // Tapping the info panel closes the screen, the same as the close button.
            case R.id.layoutProfileInfo:
            case R.id.btnClose:
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.btnProfileContact:
                callContact();
                break;
            case R.id.btnEditFriend:
                editFriendName();
                break;
            case R.id.btnAddFavorite:
                toggleFavorite();
                break;
            case R.id.btnMainLeft:
                onMainLeftClick();
                break;
            case R.id.btnMainRight:
                onMainRightClick();
                break;
            case R.id.btnTabLeft:
                selectMainTab();
                break;
            case R.id.btnTabRight:
                selectSideTab();
                break;
            // The warning layer is disabled before its fade-out is started.
            case R.id.buttonCloseWarn:
                layerView.setEnabled(false);
                hideScrollHint();
                break;
        }
    }

    /**
     * Maps currentTab 10 to mainAlbum and 11 to sideAlbum. Any other value returns null, which
     * onScroll, onActivityResult and onDestroy check for.
     */
    final GalleryDataSource getCurrentSource() {
        switch (currentTab) {
            case 10:
                return mainAlbum;
            case 11:
                return sideAlbum;
            default:
                break;
        }
        return null;
    }

    /**
     * Uses the same tab mapping as getCurrentSource: 10 gives mainAdapter, 11 gives sideAdapter,
     * and anything else gives null.
     */
    final BaseAdapter getCurrentAdapter() {
        switch (currentTab) {
            case 10:
                return mainAdapter;
            case 11:
                return sideAdapter;
            default:
                break;
        }
        return null;
    }

    /**
     * 스크롤 이벤트 리스너
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Runs on every scroll callback. The end is reached when the last visible position is the
        // final index: with 30 items, seeing position 29 counts as the end.
        if (totalItemCount > 0
                && view.getLastVisiblePosition() == totalItemCount - 1) {
            // On the main tab, reaching the end reloads only when the source has more items and is
            // not loading. Otherwise it does nothing.
            if (currentTab == 10) {
                if (getCurrentSource() != null) {
                    if (getCurrentSource().hasMore()
                            && !getCurrentSource().isLoading()) {
                        showLoadingIndicator();
                        refreshAlbum();
                    }
                }
            } else {
                // On the side tab, reaching the end only shows the loading layer; no further items
                // are requested from here.
                if (getCurrentAdapter() != null
                        && getCurrentAdapter().getCount() > 0
                        && gridView.getLastVisiblePosition() == getCurrentAdapter()
                        .getCount() - 1) {
                    showLoadingIndicator();
                }
            }
        } else {
            // When the end is not reached, or the list is empty, the hint fade-out is started
            // again from the current time.
            hideScrollHint();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * The layer update is posted so it runs on the UI thread after the current scroll callback
     * returns.
     */
    private void showLoadingIndicator() {
        layerView.post(new ProfileWarningLayerUpdater(this));
    }

    final void hideScrollHint() {
        animateHint(false);
    }

    /**
     * showSoon delays the fade-out start by 2000 ms from now, and false starts it immediately;
     * hideScrollHint is the only caller and always passes false. Nothing happens if the animations
     * were never loaded.
     */
    private void animateHint(boolean showSoon) {
        if (fadeOutAnimation != null) {
            if (showSoon) {
                fadeOutAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis() + 2000);
            } else {
                fadeOutAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
            }
            layerView.post(new ProfileLayerHider(this));
        }
    }

    /**
     * Returns the shared fade-out restarted at the current time. Views hidden in the same pass
     * share this instance and its timing.
     */
    final Animation getHideAnimation() {
        fadeOutAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        return fadeOutAnimation;
    }

    /**
     * When animationsEnabled is false nothing starts, but callers still change the visibility of
     * the target.
     */
    void startAnimationIfEnabled(View target, Animation animation) {
        if (animationsEnabled) {
            target.startAnimation(animation);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        // showGrid is honoured for any request code and any result, before the result code is
        // checked. The grid comes back without animation and with its saved scroll position.
        if (returnIntent != null) {
            if (returnIntent.getBooleanExtra("showGrid", false)) {
                showGridMode(false);
            }
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case galleryRequestCode:
                    // On the side tab, a gallery result just reloads that tab.
                    if (currentTab == 11) {
                        refreshAlbum();
                    } else {
                        if (returnIntent != null) {
                            if (returnIntent.getBooleanExtra("deleteMain", false)) {
                                showDefaultImage();
                            }

                            // A non-null setMain string reloads the profile image, then rebuilds
                            // the main album from offset albumPosition2 with overwrite. This
                            // applies only while the current source is the remote list.
                            if (null != returnIntent.getStringExtra("setMain")) {
                                loadProfileImage();
                                if (getCurrentSource() instanceof RemoteAlbumList) {
                                    RemoteAlbumList mainAlbum = (RemoteAlbumList) getCurrentSource();
                                    mainAlbum.reset();
                                    mainAlbum.setOffset(albumPosition2);
                                    loadAlbum(true);
                                }
                            }
                            // Deleted ids are removed one by one, and then trailing entries with
                            // media type -2 are stripped from the end. The loop stops at the first
                            // other entry, a null entry, or when removeAt reports failure. For
                            // example, [A, B, -2, -2] becomes [A, B].
                            if (returnIntent.hasExtra("extra.delete.images")) {
                                long[] deleteList = returnIntent
                                        .getLongArrayExtra("extra.delete.images");
                                if (getCurrentSource() != null
                                        && getCurrentSource() instanceof RemoteAlbumList) {
                                    RemoteAlbumList mainAlbum = (RemoteAlbumList) getCurrentSource();

                                    for (long id : deleteList) {
                                        mainAlbum.removeById(id);
                                    }

                                    // 맨 뒤에 빈 아이템 삭제.
                                    while (mainAlbum.getCount() > 0) {
                                        int i = mainAlbum.getCount() - 1;
                                        if (mainAlbum.getItem(i) != null
                                                && mainAlbum.getItem(i)
                                                .getMediaType() == -2) {
                                            if (mainAlbum.removeAt(i)) {
                                                continue;
                                            }

                                        }
                                        break;
                                    }
                                    // An album emptied this way shows the empty view through
                                    // ProfileEmptyViewUpdater instead of notifying the adapter.
                                    if (mainAlbum.getCount() == 0) {
                                        runOnUiThread(new ProfileEmptyViewUpdater(this));
                                    } else {
                                        if (getCurrentAdapter() != null) {
                                            getCurrentAdapter()
                                                    .notifyDataSetChanged();
                                        }
                                    }

                                }
                            }

                        }
                    }
                    break;
                case inputRequestCode:
                    // Posted to the name view so the update runs after this callback returns.
                    profileName.post(new ProfileNameUpdater(this));
                    break;
            }
        } else {
            // Any result other than RESULT_OK still reloads the side tab.
            if (currentTab == 11) {
                refreshAlbum();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this activity as listener from each view and drops the view references, so the
        // views no longer point back at it.
        if (contactButton != null) {
            contactButton.setOnClickListener(null);
        }
        if (editFriendButton != null) {
            editFriendButton.setOnClickListener(null);
        }
        if (addFavoriteButton != null) {
            addFavoriteButton.setOnClickListener(null);
        }
        if (mainLeftButtonLayout != null) {
            mainLeftButtonLayout.setOnClickListener(null);
        }
        if (mainRightButtonLayout != null) {
            mainRightButtonLayout.setOnClickListener(null);
        }
        if (tabLeftButton != null) {
            tabLeftButton.setOnClickListener(null);
        }
        if (tabRightButton != null) {
            tabRightButton.setOnClickListener(null);
        }
        if (profileInfoLayout != null) {
            profileInfoLayout.setOnTouchListener(null);
        }
        if (scrollView != null) {
            scrollView.setOnTouchListener(null);
        }
        if (gridView != null) {
            gridView.setOnTouchListener(null);
        }
        if (profileImage != null)   {
            profileImage.setOnClickListener(null);
        }
        if (mainAdapter != null)    {
            mainAdapter.release();
        }

        // Calls refresh on whichever source is current when the activity is destroyed.
        GalleryDataSource currentSource = getCurrentSource();
        if (null != currentSource) {
            currentSource.refresh();
        }

        smallContactName = null;

        ViewUtils.releaseView(profileImage);
        profileImage = null;
        profileName = null;
        profileStatus = null;
        contactButton = null;
        editFriendButton = null;
        addFavoriteButton = null;
        mainRightButtonTitle = null;
        mainLeftButtonTitle = null;
        mainLeftButtonLayout = null;
        mainRightButtonLayout = null;
        profileInfoLayout = null;
        tabLeftButton = null;
        tabRightButton = null;
        toast = null;
        super.onDestroy();
    }

    /**
     * synchronized, and the toast is posted to the UI thread, so it may be called from background
     * callbacks. It does nothing once loadAlbum has set updateSuppressed.
     */
    private synchronized void showNetworkToast(final int stringId, final int toastLength) {
        if (!updateSuppressed) {
            runOnUiThread(new NetworkToastShower(this, stringId, toastLength));
        }
    }

}
