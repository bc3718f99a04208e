/*
 * Shows a set of images or videos full screen in a ViewPager, with an optional thumbnail grid,
 * captions, and share and save actions. The albumType intent extra picks one GalleryDataSource in
 * createDataSource, and the pager adapter, the grid adapter and every lookup of the current item
 * all read that source. LoadItemsTask fills the source in the background, refreshes both adapters,
 * and then moveToInitialPosition jumps to the requested item and calls updateDescription to redraw
 * the caption and counter. The bottom bar, action bar and options menu are shown and hidden
 * together with animations and window full-screen flags. When the activity closes, finish() sends
 * the ids of deleted images and the paths of saved files back to the caller.
 */
package kr.co.rensafen.social.album;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.ChatRoomIntents;
import kr.co.rensafen.library.DateFormats;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.library.gallery.GalleryItemList;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.SocialSearchPostActivity;
import kr.co.rensafen.social.ui.replylist.SocialReplyListActivity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.filebox.FileBoxCache;

public class GalleryActivity extends TTBaseActionBarActivity {
    public static final String TAG = GalleryActivity.class.getSimpleName();
	
	private static int pendingRequestCode = 0;

	/**
	 * Values of the albumType intent extra that createDataSource switches on; album type 7 has no
	 * constant and is the case isTictocbox tests for.
	 */
	private final int TYPE_CHAT = 0;
	private final int TYPE_ALBUM = 1;
	private final int TYPE_POST = 2;
	private final int TYPE_SHARED = 3;
	private final int TYPE_FRIEND = 4;
	private final int TYPE_SEARCH = 5;
	private final int TYPE_REPLY = 6;
	/**
	 * Equal to TYPE_CHAT, so an intent with no albumType extra opens the chat case.
	 */
	private final int TYPE_DEFAULT = 0;

	// dialog ids
	private final int REQUEST_DELETE = 1000;
	/**
	 * Together with REQUEST_DELETE, the literal 1001 and the wait dialog id 0, these are the ids
	 * that onCreateDialog and onPrepareDialog switch on.
	 */
	private final int DIALOG_DELETE_MESSAGE = 1003;

	ViewPager viewPager; // gallery content view
	GridView gridView; // gallery list
	View bottomLayout; // bottom layout
    private View rootView;
    private View pagerContainer;
	GalleryPagerAdapter pagerAdapter;
	GalleryGridAdapter gridAdapter;
	/**
	 * Feeds both adapters. For types 1 and 3 it is a static object taken from SharedHolders
	 * instead of a new one, and onDestroy resets whichever object it holds.
	 */
	GalleryDataSource mediaSource;
	private GalleryItemList galleryItems;

    View titleLayer;
	private TextView titleView;
	private TextView descriptionView; // description
    private TextView sizeView;
    private TextView timeView;

	// bottom navigation buttons
	private View buttonLayout; // button container

    private View descriptionLayer;

	private FrameLayout descriptionFrame;
    private ImageButton leftButton;
    private ImageButton centerButton;
    private ImageButton rightButton;
    private boolean shareEnabled = false;

	private View closeButton;

	/**
	 * For album type 1 this is parsed as an integer page type; for the search type it is passed to
	 * RemoteAlbumList.
	 */
	String roomId; // room id
	private String fileName = "";
	
	private int postId;
	/**
	 * Read from extra.social.id.post with a default of -1; FileUrlList gets it, and
	 * requestDownload sends it in the transfer item's height field.
	 */
	private int extraPostId = -1;
	int albumType;
	private int mediaType;
	/**
	 * A value of -1 opens the grid first and changes how the back key moves between grid and
	 * pager. A positive value is a message id that moveToInitialPosition jumps to once and then
	 * resets to 0.
	 */
	int selectedMessageId;
    String fromActivity;
	/**
	 * Starting pager page for the reply type only; other types position themselves through
	 * moveToInitialPosition.
	 */
	private int startPosition = 0;
	
	/**
	 * An item to jump to for album type 7, or -1 when none; moveToInitialPosition uses it once and
	 * then sets it back to -1.
	 */
	private int startTictocboxIndex;

	String[] paths;
	private String[] fileSizes = null;
	ProgressBar loadingBar;

	/**
	 * True while the type-7 description layer is shown: toggleDescriptionLayer makes the layer
	 * visible when this is false and then flips it.
	 */
	private boolean menuHidden;
	/**
	 * These animations are kept as fields so onDestroy can cancel them. topInAnim and
	 * bottomOutAnim are built only once and then reused.
	 */
	private Animation topInAnim, topOutAnim;
	private Animation bottomInAnim, bottomOutAnim;

    // Actionbar
	TextView actionBarTitle;
    ImageView actionBarHome;

    /**
     * Closed and cleared in onDestroy if it is set.
     */
    Cursor cursor = null;

    // Progress dialog
	WaitDialog progressDialog = null;
	int nextItemId;

	// LoadItemsTask
    private boolean hasPendingLoad = false;
	/**
	 * At most one load runs at a time: loadMoreItems cancels the previous task before it starts a
	 * new one.
	 */
	LoadItemsTask loadTask = null;
	/**
	 * The pager page captured just before a load starts, so moveToInitialPosition can return to it
	 * after the adapters refresh; -1 means there is nothing to restore.
	 */
	private int pendingPosition = -1;
	
	/**
	 * Destinations written by SaveImageTask; finish() returns them in the savedImages extra as a
	 * String array.
	 */
	private ArrayList<String> savedPaths = null;
    /**
     * Returned by finish() in the extra.delete.images extra as a long array, and only when the
     * list is not empty.
     */
    ArrayList<Long> deletedIds = null;
	/**
	 * The same list object is handed to MessageMediaList, and LoadItemsTask clears it at the start
	 * of every load.
	 */
	private LinkedList<DataMessage> deletedMessages = new LinkedList<DataMessage>();
	
	/**
	 * Stays 0 below Jelly Bean or when the system dimension cannot be found. The full-screen
	 * switches in showBottomLayout, hideBottomLayout and toggleGridView act only when it is
	 * positive.
	 */
	int statusBarHeight = 0;

    // Menu
    Menu optionsMenu;

    // Swallows exceptions thrown while dispatching touch events
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Starts false, so an event whose dispatch threw is reported as not consumed.
        boolean dispatchResult = false;
        try {
            dispatchResult = super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return dispatchResult;
    }

    /**
     * Extras are read before findViews because findViews branches on albumType. The data source
     * must exist before either adapter is built, since both adapters are constructed with it.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gallery);
		
		// get data from extra
		// title
		String title = getIntent().getStringExtra("title");
        // Falls back to the default photo-view title when the caller sends none.
        if(title == null){
            title = getString(R.string.social_title_view_photo);
        }
        // roomId
        roomId = getIntent().getStringExtra("roomId");
		// type of gallery view
        mediaType = getIntent().getIntExtra("mediaType", 1);
		// If the value is outside 0 to 7, createDataSource returns null and the adapters receive a
		// null source.
		albumType = getIntent().getIntExtra("albumType", TYPE_DEFAULT);
		// selected message id for show by snapshot
		selectedMessageId = getIntent().getIntExtra("selectedMessageId", 0);
		// selected filename for show by snapshot
		fileName = getIntent().getStringExtra("fileName");
		// tictocbox index
		startTictocboxIndex = getIntent().getIntExtra("extra.tictocbox.start",
				-1);
		// media paths
		paths = getIntent().getStringArrayExtra("paths");
		// start position
		startPosition = getIntent().getIntExtra("position", 0);
		// media sizes
		fileSizes = getIntent().getStringArrayExtra("fileSizes");
		// Two separate post ids: extraPostId comes from extra.social.id.post and postId from
		// extra.social.id. Both default to -1.
		extraPostId = getIntent().getIntExtra("extra.social.id.post", -1);

        postId = getIntent().getIntExtra("extra.social.id", -1);

        // previous activity
        fromActivity = getIntent().getStringExtra("from");

		// find views by id
		findViews();
		
		titleView.setText(title);

		mediaSource = createDataSource();
		pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager(), mediaSource, albumType);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);

		gridAdapter = new GalleryGridAdapter(getLayoutInflater(), mediaSource, albumType);
		gridAdapter.setEnabled(false);
        // gridView is null for album type 7 because findViews never looks it up, so the grid
        // wiring is skipped there.
        if(gridView != null){
            gridView.setAdapter(gridAdapter);
            gridView.setOnScrollListener(scrollListener);
            gridView.setOnItemClickListener(new GalleryItemClickListener(this));
        }

		buttonLayout.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);

		setupMenuButtons();

		// The shared and reply types start no load. Shared jumps to the index of fileName, reply
		// jumps to the position extra, and both then draw the caption at once. Every other type
		// goes through loadMoreItems.
		if (albumType == TYPE_SHARED) {
			if (fileName != null) {
				// show by snapshot
				int pos = mediaSource.indexOf(fileName);
				// Only a positive index moves the pager; 0 is already the first page, and any
				// non-positive result leaves the pager there.
				if (pos > 0) {
					viewPager.setCurrentItem(pos, false);
				}
			}
			updateDescription(); // status update
		} else if(albumType == TYPE_REPLY){
            viewPager.setCurrentItem(startPosition, false);
            updateDescription();
        } else {
			// A selectedMessageId of -1 asks for the grid first: the grid is toggled with
			// animation and the bottom bar is removed outright.
			if (selectedMessageId == -1) {
				toggleGridView(true);
				bottomLayout.setVisibility(View.GONE);
			}
			// With live true, a load is attempted whatever the current page. If the source is busy
			// or has nothing more, the pager is positioned at once instead.
			loadMoreItems(true);
		}

		// Album type 7 reports RESULT_OK by default; the back-key path in onKeyDown sets
		// RESULT_CANCELED instead.
		if(isTictocbox()){
			setResult(RESULT_OK);
		}

        // From Jelly Bean on, the layout is drawn under the status bar and the title layer is
        // padded by the bar's height. If that height cannot be read, or on older versions, the
        // window simply goes full screen.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // getIdentifier returns 0 when the dimension does not exist, and statusBarHeight then
            // stays 0.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0){
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            if(statusBarHeight > 0){
                titleLayer.setPadding(0,statusBarHeight,0,0);
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                setFullScreen(false);
                if(!isTictocbox()){
                    // The grid is padded down by the status bar and the action bar, which these
                    // flags lay over it; gridView is null in the file box, hence the check.
                    TypedValue actionBarSize = new TypedValue();
                    getTheme().resolveAttribute(R.attr.actionBarSize, actionBarSize, true);
                    // For example, a 24 px status bar and a 56 px action bar give the grid a top
                    // padding of 80 px.
                    gridView.setPadding(0,statusBarHeight + TypedValue.complexToDimensionPixelSize(actionBarSize.data, getResources().getDisplayMetrics()), 0,0);
                }
            } else {
                setFullScreen(true);
            }
        } else {
            setFullScreen(true);
        }
	}
	
	/**
	 * The three bottom buttons share one click listener. For albumType 3 and 6 the centre button
	 * is hidden and loses its listener, and the right button shows the share icon.
	 */
	private void setupMenuButtons() {
		leftButton.setOnClickListener(clickListener);
		centerButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);

        if(albumType == 3 || albumType == 6){
            centerButton.setVisibility(View.INVISIBLE);
            centerButton.setOnClickListener(null);
            rightButton.setImageResource(R.drawable.icon_chat_share);
        }
	}
	
	/**
	 * For album type 7, Back first hides a visible description layer; otherwise it marks the
	 * result for update and lets the default handling run. For other types, Back moves between
	 * grid and pager, depending on whether the viewer opened on the grid (selectedMessageId -1),
	 * before it finally leaves.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
            if (isTictocbox()) {
            	if(menuHidden){
                    toggleDescriptionLayer();
            	} else {
                    // The flag goes into this activity's own intent because finish() uses
                    // getIntent() as the result data.
                    getIntent().putExtra("extra.need.update", true);
                    setResult(RESULT_CANCELED);
        			return super.onKeyDown(keyCode, event);
            	}
            } else {
		        // Opened on the pager: Back from the grid returns to the pager.
		        if (gridView != null && gridView.getVisibility() == View.VISIBLE && selectedMessageId != -1) {
                    toggleGridView(false);
		        } else if (selectedMessageId == -1 && viewPager != null && viewPager.getVisibility() == View.VISIBLE) {
                    // Opened on the grid: Back from the pager returns to the grid instead of
                    // closing.
                    toggleGridView(true);
		        } else {
			        return super.onKeyDown(keyCode, event);
                }
	        }
			// Consumes the key for every branch that stayed in the viewer.
			return true;
		} else if(keyCode == KeyEvent.KEYCODE_MENU){
            // The menu key toggles the description layer only for album type 7; other types get
            // default handling.
            if(isTictocbox()){
                toggleDescriptionLayer();
                return true;
            }
        }
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * When SessionManager.sdkVersion is 11 or more, the super call is skipped, so the framework
	 * saves no view or fragment state into the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(SessionManager.sdkVersion < 11){
			super.onSaveInstanceState(outState);
		}
	}

	/**
	 * A forced call (live) always tries to load. Otherwise a load starts only when the current
	 * page is one of the last four the adapter holds, and never for the chat type or type 7. For
	 * example, with 20 pages, pages 16 to 19 pass the test (greater than 15).
	 */
	private void loadMoreItems(boolean live) {
		if (live
				|| (viewPager.getCurrentItem() > pagerAdapter.getCount() - 5
				&& albumType != TYPE_CHAT && albumType != 7)) {
			// When click picture or slide pager to the end, Load more pictures
            if(!mediaSource.isLoading() && mediaSource.hasMore()) {
                // cancel(false) does not interrupt a running background step, but a cancelled
                // AsyncTask does not call onPostExecute, so the old task cannot reposition the
                // pager afterwards.
                if(loadTask != null){
                    loadTask.cancel(false);
                    loadTask = null;
                }
                // Keeps the current page so the user stays on it after notifyDataSetChanged
                // rebuilds the pager.
                pendingPosition = viewPager.getCurrentItem();

                // Load more data
                loadTask = (LoadItemsTask) new LoadItemsTask(live).execute();
            } else {
				// Nothing will load, so any stale pending page is dropped before positioning.
				pendingPosition = -1;

				moveToInitialPosition();
			}
		}
	}

	/**
	 * Maps albumType to its data source. The setCurrentPosition arguments differ per type, and
	 * types 3, 5 and 6 set none. Any albumType outside 0 to 7 yields null.
	 */
	private GalleryDataSource createDataSource() {
		GalleryDataSource mediaSource = null;

        switch(albumType){
            case TYPE_CHAT :    // Chat
                mediaSource = new MessageMediaList(roomId, deletedMessages);
                mediaSource.setCurrentPosition(0);
                break;
            case TYPE_ALBUM:    // Album photos
                // Integer.valueOf throws NumberFormatException when roomId is null or not numeric,
                // so the album type needs a numeric room id.
                SharedHolders.sharedData.setPageType(Integer.valueOf(roomId).intValue());
                mediaSource = SharedHolders.sharedData;
                mediaSource.setCurrentPosition(1);
                break;
            case TYPE_POST:     // Post photos
                // This local variable hides the postId field and reads extra.social.id.post, the
                // same extra as extraPostId, not extra.social.id.
                int postId = getIntent().getIntExtra("extra.social.id.post", -1);
                mediaSource = new ReplyGalleryDataSource(postId);
                mediaSource.setCurrentPosition(2);
                break;
            case TYPE_SHARED:
                mediaSource = SharedHolders.sharedState;
                break;
            case TYPE_FRIEND:
                mediaSource = new FilePathDataSource(paths);
                mediaSource.setCurrentPosition(0);
                break;
            case TYPE_SEARCH:
                // The search source is anchored on selectedMessageId and starts from the totalPage
                // extra, which defaults to 0.
                mediaSource = new RemoteAlbumList(roomId, 1);
                ((RemoteAlbumList)mediaSource).setAnchorId((long) selectedMessageId);
                ((RemoteAlbumList)mediaSource).setOffset(getIntent().getIntExtra("totalPage", 0));
                break;
            case TYPE_REPLY:
                mediaSource = new FileUrlList(paths, fileSizes, extraPostId, mediaType);
                break;
            // The callby extra, default 0, is passed to FileBoxCursorList unchanged.
            case 7:
                int callBy = getIntent().getIntExtra("callby", 0);
            	mediaSource = new FileBoxCursorList(callBy);
            	mediaSource.setCurrentPosition(4);
                break;
        }

		return mediaSource;
	}
	
	/**
	 * Must run after albumType is known. The grid is looked up only outside album type 7.
	 * descriptionLayer, sizeView and timeView are looked up only for type 7, so they stay null for
	 * every other type, and the code that uses them runs only when isTictocbox is true.
	 */
	private void findViews(){
        rootView = findViewById(R.id.gallery_root);

        pagerContainer = findViewById(R.id.viewPager);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
        if(!isTictocbox()){
            gridView = (GridView) findViewById(R.id.gallery_viewer_gridView);
        }

		descriptionFrame = (FrameLayout) findViewById(R.id.gallery_viewer_description);
		descriptionView = (TextView) findViewById(R.id.txt_gallery_description);
		descriptionView.setClickable(false);
		descriptionView.setFocusable(false);

		titleView = (TextView) findViewById(R.id.gallery_viewer_title);

        titleLayer = findViewById(R.id.gallery_viewer_title_layer);

		buttonLayout = findViewById(R.id.gallery_viewer_button_layout);

        // For type 7 the single description text is replaced by the separate size and time views;
        // other types hide those two views.
        if(albumType == 7){
            // tictocbox
            descriptionLayer = findViewById(R.id.ly_tictocbox_gallery_desc);
            sizeView = (TextView) findViewById(R.id.txt_gallery_tictocbox_size);
            timeView = (TextView) findViewById(R.id.txt_gallery_tictocbox_time);
            descriptionView.setVisibility(View.GONE);
        } else {
           findViewById(R.id.txt_gallery_tictocbox_size).setVisibility(View.GONE);
           findViewById(R.id.txt_gallery_tictocbox_time).setVisibility(View.GONE);
        }

		bottomLayout = findViewById(R.id.gallery_viewer_bottom_layout);
		bottomLayout.setClickable(false);
        bottomLayout.setFocusable(false);

        closeButton = findViewById(R.id.gallery_viewer_close);

		loadingBar = (ProgressBar) findViewById(R.id.progressLoading);

		leftButton = (ImageButton) findViewById(R.id.gallery_viewer_menu_left_button);
		centerButton = (ImageButton) findViewById(R.id.gallery_viewer_menu_center_button);
		rightButton = (ImageButton) findViewById(R.id.gallery_viewer_menu_right_button);
	}

	/**
	 * An empty source shows a toast and closes the viewer. When the deleteMain extra is set,
	 * RESULT_OK is sent first, to the parent activity if there is one. Otherwise the caption is
	 * built from sender, date and, for some media, size, and the n/total counter is refreshed.
	 */
	final void updateDescription() {
		if (mediaSource != null) {
			if (mediaSource.getCount() == 0) {
                if(albumType == TYPE_CHAT){
				    Toast.makeText(this, getString(R.string.chatroom_has_no_photo), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.image_not_exist), Toast.LENGTH_SHORT).show();
                }
                // An activity embedded in a parent reports its result through that parent.
                if(getIntent().getBooleanExtra("deleteMain", false)){
                    if(getParent() == null){
                        setResult(RESULT_OK);
                    } else {
                        getParent().setResult(RESULT_OK);
                    }
                }
				finish();
			} else {

                // A null item returns early and also skips updateMenuVisibility.
                GalleryItem galleryItem = mediaSource.getItem(viewPager.getCurrentItem());
                if(galleryItem == null){
                    return;
                }

                String senderName = galleryItem.getSenderName();
				String sentDateStr = "";
                if(galleryItem.mDataMessage == null){
                    // time is of a seconds scale
                    if(galleryItem.getTime() <= 1000000000000L){
                        sentDateStr = DateFormats.dateTimeMedium2.format(
                                galleryItem.getTime() * 1000L);
                    }
                } else {
                    sentDateStr = DateFormats.dateTimeMedium2.format(
                            galleryItem.mDataMessage.getDate() * 10L);
                }

                if(senderName == null){
                    senderName = "";
                }
				long fileLength = galleryItem.getFileLength();

				String description = senderName + "\n" + sentDateStr;

                int mediaCode = galleryItem.getMediaType();

                // Size is shown for the shared type only when the length is positive and the media
                // code is not 3, and for every other type whenever the media code is not 6. For
                // example, a chat item with code 6 shows no size, and a shared item of length 0
                // shows none either.
                if((fileLength > 0 && albumType == TYPE_SHARED && mediaCode != 3) || (albumType != TYPE_SHARED && mediaCode != 6)) {
                    description += "\n" + FileManager.formatFileSize(fileLength);
				}

				descriptionView.setText(description);

                // The counter is shown only while the pager is on screen; for example, the third
                // of 20 items reads 3/20.
                if(viewPager.getVisibility() == View.VISIBLE){
                    setTitle((viewPager.getCurrentItem() + 1)
                            + "/" + pagerAdapter.getCount());

                    actionBarTitle.setText((viewPager.getCurrentItem() + 1) + "/" + pagerAdapter.getCount());
                }
			}
			
			// Type 7 also fills the title, size and time views, which only findViews' type-7
			// branch looks up.
			if(isTictocbox() && mediaSource.getCount() > 0){
				GalleryItem galleryItem = mediaSource.getItem(viewPager.getCurrentItem());
				titleView.setText(galleryItem.getSenderName());
			    sizeView.setText(FileManager.formatFileSize(galleryItem.getFileLength()));
				Date date = new Date(galleryItem.getTime() * 10L);
	            // Pattern letters: a is the AM/PM marker and hh is the 12-hour hour, both in the
	            // default locale.
	            SimpleDateFormat formatDateStr = new SimpleDateFormat("yyyy/MM/dd a hh:mm:ss");
	            timeView.setText(formatDateStr.format(date));
			}
			
			updateMenuVisibility();
		}
	}

    /**
     * Does the same as setPagerScrollBlocked but without its null check, so it must not be called
     * once onDestroy has cleared viewPager.
     */
    public void disallowPagerIntercept(boolean disallow) {
    	viewPager.requestDisallowInterceptTouchEvent(disallow);
    }

	
	/**
	 * The same media codes that suppress the size in updateDescription choose the video path here:
	 * code 6 for any type, or code 3 for the shared type.
	 */
	final void shareCurrentItem() {
        GalleryItem item = mediaSource.getItem(viewPager.getCurrentItem());
        int mediaType = item.getMediaType();
		if (mediaType == 6 || (albumType == TYPE_SHARED && mediaType == 3)) {
			shareVideo();
		} else {
			shareImage();
		}
	}
	
	/**
	 * Prefers the item's saved copy, which is shared as is. Any other file is first copied into
	 * the temp directory, and only that copy is shared. Sharing is refused while a download for
	 * the file is active or while the loading bar is visible.
	 */
	private void shareImage() {
		GalleryItem item = mediaSource.getItem(viewPager.getCurrentItem());
        String fileExt = item.getExt();

        String filePath;
        boolean isSavedPath;
        if(!TextUtils.isEmpty(item.getSavedFilePath())){
            filePath = item.getSavedFilePath();
            isSavedPath = true;
        } else {
            filePath = item.getRootPath() + item.getFileName();
            isSavedPath = false;
        }

		// The check uses the item's file name, so the same name downloading elsewhere also blocks
		// sharing.
		if (ThreadDownloadManager.isJobActive(item.getFileName())) {
			MessageDispatcher.showToastRes(R.string.gallery_msg_download_for_share, Toast.LENGTH_SHORT);
			return;
		}

        // An empty extension becomes jpg for albumType 0, 1, 3 and 6, so the temp copy below gets
        // a usable name.
        if((albumType==TYPE_CHAT || albumType==TYPE_SHARED || albumType == TYPE_ALBUM || albumType == 6) && TextUtils.isEmpty(fileExt)) {
            fileExt = "jpg";
		}

		if (loadingBar.getVisibility() == View.VISIBLE) {
			MessageDispatcher.showToastRes(R.string.gallery_msg_download_for_share, Toast.LENGTH_SHORT);
		} else if(!TextUtils.isEmpty(filePath)) {
			File mediaFile = new File(filePath);
			if (mediaFile.exists()) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				Uri uri;

                int result = 0;
				// A saved path skips the copy step, and result is set to 1192 so the check below
				// lets it through.
				if(isSavedPath){
					uri = Uri.fromFile(mediaFile);
                    result = 1192;
				} else {
                    String tempFilePath;

                    if(!org.apache.commons.lang3.StringUtils.isEmpty(item.getOriginalFileName())){
                        // Strips the extension and then appends it once. For example, photo.jpg
                        // with ext jpg stays photo.jpg, and photo becomes photo.jpg. replace
                        // removes every occurrence, so a.jpg.jpg becomes a.jpg. Without an
                        // original name, a new user key with .jpg is used.
                        tempFilePath = StorageDirectories.getTempDirectory() + item.getOriginalFileName().replace("." + fileExt, "")
                                + "." + fileExt;
                    } else {
                        tempFilePath = StorageDirectories.getTempDirectory() + KeyUtil.createUserKey() + ".jpg";
                    }

					result = FileManager.copyFile(filePath, tempFilePath);
					uri = Uri.fromFile(new File(tempFilePath));
				}
				
				// Only the copy results 1192 and 1198 lead to sharing; any other result shows the
				// file-not-found toast.
				if(result != 1192 && result != 1198){
					MessageDispatcher.showToastRes(R.string.file_not_found, Toast.LENGTH_SHORT);
				} else {
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					startActivity(shareIntent);
				}
			} else {
                MessageDispatcher.showToastRes(R.string.file_not_found, Toast.LENGTH_SHORT);
            }
		}
	}

	/**
	 * Shares by a media store content URI when the item's message carries a positive file id, and
	 * by a file URI otherwise. For albumType 1, 3 and 6 the file id is forced to 0. Every other
	 * type reads it from mDataMessage, so items of those types must carry a DataMessage.
	 */
	private void shareVideo() {
        GalleryItem item = mediaSource.getItem(viewPager.getCurrentItem());

		long fileId;
		if(albumType != 3 && albumType != TYPE_ALBUM && albumType != TYPE_REPLY){
            fileId = item.mDataMessage.getFileID();
		}else {
            fileId = 0;
        }
		Uri uri;
		String filePath = null;
		if (fileId > 0) {
			uri = Uri.parse("content://media/external/video/media/" + fileId);
		} else {
			filePath = item.getRootPath() + item.getFileName();
			uri = Uri.parse("file://" + filePath);
		}
		// Since && binds tighter than ||, sharing is refused when either the local file path is
		// missing on disk or the item has a message whose content state is not 4.
		if (filePath != null && !new File(filePath).exists() || (item.mDataMessage != null && item.mDataMessage.getContentState() != 4)) {
            MessageDispatcher.showToastRes(R.string.gallery_msg_download_for_share, Toast.LENGTH_SHORT);
		} else if (uri != null) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("video/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(shareIntent);
		}
	}

	/**
	 * Used only for album type 7, the only type with a descriptionLayer. Showing slides the layer
	 * up from its own height below into place, and hiding slides it back down, both over 300 ms.
	 */
	private void toggleDescriptionLayer() {
        if(!menuHidden){
            topOutAnim = new TranslateAnimation(
            		TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
            		TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
            		TranslateAnimation.RELATIVE_TO_SELF, 1.0f, 
            		TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            topOutAnim.setDuration(300);
            descriptionLayer.startAnimation(topOutAnim);
            descriptionLayer.setVisibility(View.VISIBLE);
        }else {
            bottomInAnim = new TranslateAnimation(
            		TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
            		TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
            		TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
            		TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
            bottomInAnim.setDuration(300);
            
            descriptionLayer.startAnimation(bottomInAnim);
            descriptionLayer.setVisibility(View.INVISIBLE);
        }
        menuHidden = !menuHidden;
	}
	
	/**
	 * For every type except 3 and 6, the activity's own intent, plus any deleted ids and saved
	 * paths, is sent as RESULT_OK. This replaces any result set earlier, including RESULT_CANCELED
	 * from the back key.
	 */
	@Override
	public void finish() {
		if(albumType != 3 && albumType != TYPE_REPLY){
            Intent data = getIntent();

			if (deletedIds != null && deletedIds.size() > 0) {
				// Copies into a primitive array because the intent extra is a long[].
				long ids[] = new long[deletedIds.size()];
				for (int i = 0; i < deletedIds.size(); i++) {
					ids[i] = deletedIds.get(i);
				}
				data.putExtra("extra.delete.images", ids);
			}
			
			if(savedPaths != null && savedPaths.size() > 0){
				String[] paths = new String[savedPaths.size()];
				for(int i = 0; i < savedPaths.size(); i++){
					paths[i] = savedPaths.get(i);
				}
				data.putExtra("savedImages", paths);
			}

            if(getParent() == null){
    			setResult(RESULT_OK, data);
            } else {
    			getParent().setResult(RESULT_OK, data);
            }
		}

		super.finish();
	}
	
	/**
	 * Set buttons visibilities by album type.
	 */
	private void updateMenuVisibility() {
		// Type 4 removes the description and button bar and hides the options menu. Type 7, the
		// shared type, or an opening from the reply-list or search-post activity hides only the
		// menu items.
		if(albumType == TYPE_FRIEND){
			descriptionFrame.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);

            setMenuVisible(false);
        }else if(albumType == 7 || albumType == TYPE_SHARED || SocialReplyListActivity.class.getName().equals(fromActivity) || SocialSearchPostActivity.class.getName().equals(fromActivity))
        {
        	setMenuVisible(false);
        } else if((albumType == TYPE_SEARCH)){
            DataContainer.getMyUsn().equals(roomId);
        }
	}

	/**
	 * Returns false without copying when the source file is missing. Otherwise it calls
	 * copyVideoToGallery and returns true.
	 */
	private boolean copyToGallery(String filePath, String fileName) {
        if (new File(filePath).exists()) {
            FileManager.copyVideoToGallery(filePath, fileName);

            return true;
        } else {
            return false;
        }
    }

    private boolean copyFileToGallery(String filePath) {
        // For example, /dir/S_clip.mp4 gives /S_clip.mp4 from the last slash, and then /clip.mp4
        // once every S_ is removed; the leading slash stays in the name.
        String fileName = filePath.substring(filePath.lastIndexOf("/")).replace("S_", "");
        return copyToGallery(filePath, fileName);
    }

	/**
	 * Looks first in the video folder of DataContainer.currentRoomID, not this activity's roomId.
	 * If the file is missing there and the message has a positive file id, the path comes from the
	 * media store instead.
	 */
	private boolean saveMessageToGallery(DataMessage dataMessage) {
        DataMessageMedia messageMedia = dataMessage.getMedia();
        String filePath = StorageDirectories.getVideoUserDirectory(DataContainer.currentRoomID)
                + messageMedia.getFileName();
        // File check
        if (!new File(filePath).exists() && dataMessage.getFileID() > 0) {
            // The path is resolved from the media store id, and copyToGallery then checks whether
            // that path exists.
            long fileId;
            fileId = dataMessage.getFileID();
            filePath = FileManager.getFilePathFromMediaId(this, fileId);
            new File(filePath);
        }

        return copyToGallery(filePath, messageMedia.getFileName());
    }

    /**
     * Without live the bar just disappears. With live it slides down over 250 ms, with
     * BottomInAnimationListener attached. When hideAction is false the action bar hides as well;
     * when it is true the action bar stays and only the title layer's animation is cleared.
     * Afterwards the window goes full screen if a status bar height was found.
     */
    private void hideBottomLayout(boolean live, boolean hideAction) {
		if (!live) {
			bottomLayout.setVisibility(View.GONE);
		} else {
			bottomInAnim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
			bottomInAnim.setDuration(250);
			bottomInAnim
					.setAnimationListener(new BottomInAnimationListener(this));
			
            // Hide action menu
			boolean needActionHide = hideAction ? false : true;
			// bottomOutAnim is built once, with HideOnAnimationEndListener, and reused; it is not
			// started here.
			if(bottomOutAnim == null && needActionHide){
				bottomOutAnim = new TranslateAnimation(
		                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
		                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
		                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
		                TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
		        bottomOutAnim.setDuration(250);
		        bottomOutAnim.setAnimationListener(new HideOnAnimationEndListener(this));
			}

			bottomLayout.startAnimation(bottomInAnim);

            if(needActionHide){
            	setActionBarVisible(false);
            } else {
                titleLayer.clearAnimation();
            }
		}
		
		// Set full screen
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			if(statusBarHeight > 0){
                setFullScreen(true);
			}
		}
	}

	/** While an image is zoomed, the pager must not take the drag as a page swipe. */
	void setPagerScrollBlocked(boolean blocked) {
		if (viewPager != null) {
			viewPager.requestDisallowInterceptTouchEvent(blocked);
		}
	}

	/**
	 * Mirrors hideBottomLayout: the bar slides up from below over 250 ms, the action bar is shown
	 * only when the title layer is not visible, and the window leaves full screen when a status
	 * bar height is known.
	 */
	final void showBottomLayout(boolean live) {
		if (!live) {
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			topOutAnim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f, 
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			topOutAnim.setDuration(250);
			topOutAnim.setAnimationListener(new ShowOnAnimationStartListener(this));

            // needActionShow is true whenever the title layer is anything other than VISIBLE,
            // whether GONE or INVISIBLE.
            boolean needActionShow = titleLayer.getVisibility() == View.VISIBLE ? false : true;
            // topInAnim is built once and reused on later calls.
            if(topInAnim == null && needActionShow){
                topInAnim = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                topInAnim.setDuration(250);
                topInAnim.setAnimationListener(new TopInAnimationListener(this));
            }

			bottomLayout.startAnimation(topOutAnim);

            if(needActionShow){
            	setActionBarVisible(true);
            }
		}

		// Set full screen
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			if(statusBarHeight > 0){
                setFullScreen(false);
			}
		}
	}

	/**
	 * Chooses hide or show from the bar's current visibility. For type 7, an open description
	 * layer is closed first so that it does not stay over a hidden bar.
	 */
	public void toggleBottomLayout(boolean live, boolean hideActionBar) {
		if (bottomLayout != null) {
			if (bottomLayout.getVisibility() == View.VISIBLE) {
                if(isTictocbox() && menuHidden){
                    toggleDescriptionLayer();
                }

				hideBottomLayout(live, hideActionBar);
			} else {
				showBottomLayout(live);
			}
		}
	}

	/**
	 * Does nothing when either view is null, as it is for album type 7. Going from grid to pager
	 * switches to the dark title style and the counter. Going from pager to grid switches to the
	 * light style and the gallery title, recomputes the columns and hides the menu.
	 */
	final void toggleGridView(boolean live) {
        if(gridView == null || viewPager == null){
            return;
        }

        if (gridView.getVisibility() == View.VISIBLE) {
			// display viewPager view
			showBottomLayout(live);
			// showBottomLayout is called before the pager is made visible, so the bar animates in
			// as the pager appears.
			viewPager.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.INVISIBLE);

            rootView.setBackgroundColor(Color.BLACK);

            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.titie_background_trans_dark_color)));
            actionBarHome.setImageResource(R.drawable.btn_title_back_w);
            actionBarTitle.setTextColor(getResources().getColor(R.color.white));
            actionBarTitle.setBackgroundResource(R.drawable.title_pressed_on_black);

            if(pagerAdapter != null){
                setTitle((viewPager.getCurrentItem() + 1) + "/" + pagerAdapter.getCount());
                actionBarTitle.setText((viewPager.getCurrentItem() + 1) + "/" + pagerAdapter.getCount());
            }

            setMenuVisible(true);
		} else {
			// display grid view
			hideBottomLayout(live, true);
			// hideBottomLayout was called with hideAction true, which keeps the action bar because
			// the grid uses it as its title.
			viewPager.setVisibility(View.INVISIBLE);
			gridView.setVisibility(View.VISIBLE);

            rootView.setBackgroundColor(Color.parseColor("#f9f9fb"));
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.white_title_background));
            actionBarHome.setImageResource(R.drawable.btn_title_back_d);
            actionBarTitle.setText(R.string.chatroom_menuitem_gallery);
            actionBarTitle.setTextColor(getResources().getColor(R.color.gray_33));
            actionBarTitle.setBackgroundResource(R.drawable.title_pressed_on_white);

            // The column count is recomputed every time the grid appears, since orientation may
            // have changed while the pager was showing.
            updateGridColumns(getResources().getConfiguration().orientation);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            	if(statusBarHeight > 0){
                    setFullScreen(false);
            	}
            }

            setMenuVisible(false);
		}
	}

	/**
	 * The load task is cancelled first so its onPostExecute cannot run against the fields cleared
	 * below.
	 */
	@Override
	protected void onDestroy() {
        if(loadTask != null){
            loadTask.cancel(false);
            loadTask = null;
        }

        if(mediaSource != null){
        	// For album types 1 and 3 this resets the static SharedHolders object as well.
        	mediaSource.reset();
            mediaSource = null;
        }
        viewPager = null;
        if(gridView != null){
            gridView.setAdapter(null);
            gridView.setOnScrollListener(null);
            gridView.setOnItemClickListener(null);
        }
        gridView = null;
        bottomLayout = null;
        if(pagerAdapter != null){
            pagerAdapter.clearDataSource();
        }
		pagerAdapter = null;
		if(gridAdapter != null){
            gridAdapter.clearListener();
            gridAdapter.release();
		    gridAdapter = null;
		}
        pageChangeListener = null;
        clickListener = null;
        cursorCallback = null;
        galleryItems = null;
        titleView = null;
        descriptionView = null;
		roomId = null;

		if(bottomInAnim != null){
		    bottomInAnim.cancel();
		}
		bottomInAnim = null;
		if(bottomOutAnim != null){
		    bottomOutAnim.cancel();
		}
		bottomOutAnim = null;
		if(topInAnim != null){
		    topInAnim.cancel();
		}
		topInAnim = null;
		if(topOutAnim != null){
		    topOutAnim.cancel();
		}
		topOutAnim = null;

        if(cursor != null){
            cursor.close();
            cursor = null;
        }

        titleLayer = null;

		super.onDestroy();
	}
	
	/**
	 * Choices in priority order: the selected message id (used once), the type-7 start index (used
	 * once), the page saved before the last load, and for the album type the index of fileName. In
	 * every case the caption is then redrawn.
	 */
	final void moveToInitialPosition() {
        if(mediaSource != null) {
            // getMediaTypeAt is used here to turn an id into a pager index, with -1 meaning it is
            // not in the loaded items.
            if (selectedMessageId > 0 && mediaSource != null) {
                int position = mediaSource.getMediaTypeAt(selectedMessageId);
                if (position != -1) {
                    viewPager.setCurrentItem(position, false);
                } else {
                    runOnUiThread(new NotExistToastRunnable(this));
                }
                // For call once;
                selectedMessageId = 0;
            } else if (startTictocboxIndex >= 0 && mediaSource != null) {
                // Unlike the message branch, this result is passed to setCurrentItem without a -1
                // check.
                int pos = mediaSource.getMediaTypeAt(startTictocboxIndex);
                viewPager.setCurrentItem(pos, false);
                startTictocboxIndex = -1;
                // Marks the result for update through the intent that finish() returns.
                getIntent().putExtra("extra.need.update", true);
            } else if (mediaSource != null && mediaSource.getCount() > 0)  {
                // A page saved by loadMoreItems takes priority over the fileName lookup.
                if (pendingPosition != -1) {
                    viewPager.setCurrentItem(pendingPosition, false);
                } else if (albumType == TYPE_ALBUM && fileName != null) {
                    int pos = mediaSource.indexOf(fileName);
                    if (pos > 0) {
                        viewPager.setCurrentItem(pos, false);
                    }
                }
            }
			updateDescription();
		}
	}	
	
	/**
	 * Saves to the device gallery off the UI thread. The Integer result is a status code that
	 * onPostExecute turns into a toast.
	 */
	class SaveImageTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * If the pager is visible, only its current item is saved. Otherwise every item in
		 * galleryItems is saved and per-item results are ignored.
		 */
		@Override
		protected Integer doInBackground(String... params) {
            if(viewPager != null && viewPager.getVisibility() == View.VISIBLE){
                GalleryItem galleryItem = mediaSource.getItem(viewPager.getCurrentItem());
                String filename = galleryItem.getOriginalFileName();
                // Adds the extension only when the original name has no dot; for example, IMG_1
                // with ext jpg becomes IMG_1.jpg.
                if(galleryItem.getExt() != null && galleryItem.getExt().length() > 0 && !filename.contains(".")){
                    filename += "." + galleryItem.getExt();
                }
                // Items with a source path save from that source when no local copy exists, and
                // from the local copy when it does.
                if(galleryItem.getSrcPath() != null && galleryItem.getSrcPath().length() > 0){
                    File file = new File(galleryItem.getRootPath() + galleryItem.getFileName());
                    if(!file.exists()){
                        return FileManager.saveImageToGallery(galleryItem.getSrcPath(), filename);
                    } else if (file.length() == 0) {
                        // An empty local file returns 1194, which onPostExecute shows as the
                        // original file not being found.
                        return Integer.valueOf(1194);
                    } else {
                        return FileManager.saveImageToGallery(galleryItem.getRootPath() + galleryItem.getFileName(), filename);
                    }
                } else if(isTictocbox()) {
                	// Type-7 items are saved under the same normalised name shareImage builds, and
                	// an empty extension gives an empty name.
                	String extension = galleryItem.getExt();
                    String destName;
                    if(!TextUtils.isEmpty(extension)){
                        destName = filename.replace("." + extension, "") + "." + extension;
                    } else {
                        destName = "";
                    }

                    File file = new File(StorageDirectories.getMediaDirectory() + destName);
					String dest = FileManager.saveImageToGalleryPath(galleryItem.getRootPath() + galleryItem.getFileName(), destName, true);
					// An empty destination returns 1193, which onPostExecute shows with its
					// default error message.
					if(TextUtils.isEmpty(dest)){
						return 1193;
					} else {
                        file = new File(dest);

                        // Update saved path
                        galleryItem.setSavedFilePath(dest);
                        // The saved path is stored in three places: on the item, in the
                        // FileBoxCache record found by the item's id, and in savedPaths for
                        // finish().
                        ContentValues values = new ContentValues();
                        values.put("savedFilePath", dest);
                        FileBoxCache.updateFileBoxRecordLegacy(values, "_id = " + galleryItem.getTictocboxId(), false);

                        if(savedPaths == null){
							savedPaths = new ArrayList<String>();
						}
						savedPaths.add(dest);

						return 1192;
					}
				} else {
                    return FileManager.saveImageToGallery(galleryItem.getRootPath() + galleryItem.getFileName(), filename);
                }
            } else {
				// Returns 1192 after the loop whatever each save returned.
				if(galleryItems != null){
					for (GalleryItem galleryItem : galleryItems) {
						if(galleryItem != null){
                            String filename = galleryItem.getOriginalFileName();
                            if(galleryItem.getExt() != null && galleryItem.getExt().length() > 0 && !filename.contains(".")){
                                filename += "." + galleryItem.getExt();
                            }
							FileManager.saveImageToGallery(galleryItem.getRootPath() + galleryItem.getFileName(), filename);
						}
					}				
				}
			}
			return 1192;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		/**
		 * 1192 shows the saved message. Other codes pick a message for storage shortage, a missing
		 * original or an existing file, or fall back to a generic failure. dismissDialog(0) is
		 * wrapped because it throws if dialog 0 was never shown through showDialog.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// 현재는 1건만 처리하고, 1건 끝나면 진행창을 내린다.
			if (result == 1192) {
                Toast.makeText(GalleryActivity.this, R.string.VideoDialog_msg_01, Toast.LENGTH_SHORT).show();
            } else {
                final String errMsg;
                switch (result) {
                    case 1197:
                        errMsg = getString(R.string.file_not_enough_storage_and_cant_present);
                        break;
                    case 1196:
                        errMsg = getString(R.string.file_not_enough_storage);
                        break;
                    case 1194:
                        errMsg = getString(R.string.file_not_found_original);
                        break;
                    case 1198:
                        errMsg = isTictocbox() ? getString(R.string.tictocbox_file_exists) :
                                getString(R.string.file_already_exist);
                        break;
                    default:
                        errMsg = getString(R.string.VideoDialog_msg_02);
                        break;
                }
                Toast.makeText(GalleryActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
			try {
				dismissDialog(0);
			} catch (Exception e) {

			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	/**
	 * Keeps the item in a field so onPostExecute can read its message. When the file is not
	 * available locally, it asks for a download and returns 1194, which keeps the progress dialog
	 * open.
	 */
	class SaveVideoTask extends AsyncTask<String, Integer, Integer> {
        GalleryItem item;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
            item = mediaSource.getItem(viewPager.getCurrentItem());
			DataMessage dm = item.mDataMessage;

			long fileId = 0;
            // A file id is read only for media type 0; every other type goes by file path.
            if(item.getMediaType() == 0){
                fileId = item.mDataMessage.getFileID();
            }
			Uri uri;
			String filePath = null;
			if (fileId > 0) {
				uri = Uri.parse("content://media/external/video/media/" + fileId);
			} else {
                filePath = item.getRootPath() + item.getFileName();
				uri = Uri.parse("file://" + filePath);
			}
            // The chat type needs content state 4 on its message. Any item with a file path also
            // needs that file to exist.
            if (((albumType == TYPE_CHAT) && dm.getContentState() != 4)
                    || filePath != null && !new File(filePath).exists()) {
                requestDownload(item.getFileName(), item.mDataMessage, true);
                return 1194;
            } else {
                // Chat copies from the room's video folder, and types 6 and 3 copy from the item's
                // path. Every other type copies nothing but still returns 1192.
                if (albumType == TYPE_CHAT) {
                    saveMessageToGallery(item.mDataMessage);
                } else if (albumType == 6 || albumType == 3) {
                    copyFileToGallery(item.getRootPath() + item.getFileName());
                }
                return 1192;
            }
        }

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		/**
		 * For chat items with a positive file id the progress dialog is hidden even on 1194; for
		 * everything else it closes only when no download was started.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if(result == 1192){
                Toast.makeText(GalleryActivity.this, R.string.saved_to_gallery, Toast.LENGTH_SHORT).show();
            }

			if(albumType == TYPE_CHAT && item.mDataMessage.getFileID() > 0){
				progressDialog.hide();
			}

			// 현재는 1건만 처리하고, 1건 끝나면 진행창을 내린다.
			if(result != 1194){
				try {
                    progressDialog.hide();
					dismissDialog(0);
				} catch (Exception e) {
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	@Override
	public void onPostsUpdated(String message) {
	}

	/**
	 * Each listener holds this activity; onDestroy clears these fields.
	 */
	View.OnClickListener clickListener = new GalleryViewerClickListener(this);
	ViewPager.OnPageChangeListener pageChangeListener = new GalleryPageChangeListener(this);

	/**
	 * loadMore is the live flag from loadMoreItems. Only when it is true does a successful load
	 * call moveToInitialPosition.
	 */
	private class LoadItemsTask extends AsyncTask<Void, Void, Boolean> {

	    /**
	     * Set only for the chat type and type 7 and handed to their source's setCursor on the UI
	     * thread in onPostExecute.
	     */
	    private Object cursorResult;

	    private boolean loadMore = false;

	    public LoadItemsTask(boolean loadMore){
	        this.loadMore = loadMore;
	    }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Type 7 loads without showing the loading bar.
            if (!isTictocbox()) {
                loadingBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                // Clears the list MessageMediaList was given, before each load.
                deletedMessages.clear();

                // Type 4 already has its paths from the intent, so nothing is loaded and the task
                // reports success.
                if(albumType == TYPE_FRIEND){
                    return true;
                }

                // The search type loads through cursorCallback and returns false, so onPostExecute
                // refreshes no adapter, leaves the loading bar and does not reposition.
                if(albumType == TYPE_SEARCH) {
                    mediaSource.loadItems(cursorCallback);
                    return false;
                }

                // Only the chat type and type 7 keep the returned cursor; isTictocbox is the same
                // test as albumType 7.
                if(albumType == TYPE_CHAT || albumType == 7 || isTictocbox()){
                    cursorResult = mediaSource.loadItems(null);
                } else {
                    mediaSource.loadItems(null);
                }
                // A load cancelled while running reports false.
                if (isCancelled())
                    return false;

            } catch (Exception e) {
                // A failed load is logged and still returns true, so the adapters refresh and the
                // loading bar hides.
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            super.onPostExecute(status);

            // The casts match the classes createDataSource builds for these two types.
            if(albumType == TYPE_CHAT){
                ((MessageMediaList)mediaSource).setCursor((Cursor)cursorResult);
            } else if(albumType == 7){
                ((FileBoxCursorList)mediaSource).setCursor((Cursor)cursorResult);
            }

            // Both adapters are refreshed for every type except search, whatever the status.
            if(albumType != TYPE_SEARCH){
                if(pagerAdapter != null){
                    pagerAdapter.notifyDataSetChanged();
                }
                if(gridAdapter != null){
                    gridAdapter.notifyDataSetChanged();
                }
            }

            // Only a successful load hides the bar and, for forced loads, repositions the pager.
            if (status) {
                if(loadingBar != null && loadingBar.getVisibility() == View.VISIBLE){
                    loadingBar.setVisibility(View.GONE);
                }

                if(loadMore){
                    moveToInitialPosition();
                }
            }
        }
    }

    /**
     * The ListLoadListener built here wraps this activity and is what the search type's loadItems
     * receives.
     */
    private ResultCallback cursorCallback = new ListLoadListener(this);

    /**
     * When the grid stops scrolling, a forced load is tried for every type except chat and type 4.
     * Being forced, it skips the near-end test in loadMoreItems.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView gridView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView gridView, int scrollState) {
            switch(scrollState){
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE :
                    if(albumType != TYPE_CHAT && albumType != TYPE_FRIEND){
                        loadMoreItems(true);
                    }
                    break;
            }
        }
    }

	private ScrollListener scrollListener = new ScrollListener();

    private static int pendingSaveCount = 0;

    /**
     * Managed dialogs: id 0 is the wait dialog, and the three delete or confirm ids all create a
     * MessageDialog that onPrepareDialog fills in.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        switch (id) {
            case 0:
                dialog = new WaitDialog(this);
                break;
            case DIALOG_DELETE_MESSAGE:
            case 1001:
            case REQUEST_DELETE:
            	dialog = new MessageDialog(this);
                break;
            default:
                dialog = super.onCreateDialog(id, args);
        }
        return dialog;
    }

    /**
     * Runs each time a dialog is shown, so the text and the listeners bound to that dialog
     * instance are set afresh every time.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        switch (id) {
            case REQUEST_DELETE:
            	MessageDialog deleteMessageDialog = (MessageDialog) dialog;
            	deleteMessageDialog.setMessage(R.string.do_you_want_to_delete);
            	deleteMessageDialog.setPositiveButton(R.string._confirm, new DeleteClickListener(this, deleteMessageDialog));
            	deleteMessageDialog.setNegativeButton(R.string.cancel, new DismissClickListener(this, deleteMessageDialog));
                break;
            case 1001:
            	MessageDialog deleteReplyDialog = (MessageDialog) dialog;
            	deleteReplyDialog.setMessage(R.string.do_you_want_to_delete);
            	deleteReplyDialog.setPositiveButton(R.string._confirm, new TictocboxClickListener(this, deleteReplyDialog));
            	deleteReplyDialog.setNegativeButton(R.string.cancel, new CancelClickListener(this, deleteReplyDialog));
            	break;
            case DIALOG_DELETE_MESSAGE:
            	MessageDialog saveMessageDialog = (MessageDialog) dialog;
            	saveMessageDialog.setTitle(R.string.message);
            	saveMessageDialog.setMessage(R.string.delete_message);
            	saveMessageDialog.setPositiveButton(getString(R.string.ok), new SaveClickListener(this, saveMessageDialog));
            	saveMessageDialog.setNegativeButton(getString(R.string.cancel), new CloseClickListener(this, saveMessageDialog));
            	break;
        }
    }

    /**
     * Only request 207 is handled. With RESULT_OK the data must carry a key extra: friend opens a
     * chat room with the contacts from usnList, and room enters the first room in roomList. Any
     * other result for 207 clears the static forwarding and file lists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
        	switch (requestCode) {
        	case 207:
        		String type;
        		Bundle bundle;
        		type = data.getStringExtra("key");
        		if(type.equals("friend")) {
        			bundle = data.getExtras();
        			// Unchecked cast of the serialized extra; any non-list value throws
        			// ClassCastException.
        			ArrayList<String> usnList = (ArrayList<String>) bundle.getSerializable("usnList");
        			if (usnList != null) {
        				List<DataContact> reslist = new LinkedList<DataContact>();
        				for (int i = 0; i < usnList.size(); i++) {
        					DataContact contact = DataContainer.getContact(usnList.get(i));
        					reslist.add(contact);
        				}
        				Intent intent = ChatRoomIntents.createChatRoomIntent(this, reslist);
        				startActivity(intent);
        			}
        		} else if(type.equals("room")) {
        			bundle = data.getExtras();
        			List<DataRoom> roomList = (List<DataRoom>) bundle.getSerializable("roomList");
        			if (roomList != null) {
        				// Expects at least one room in the list; an empty list throws
        				// IndexOutOfBoundsException.
        				DataRoom room = roomList.get(0);
        				ChatNavigator.getInstance().enterChatRoom(this, room.getRoomID());
        			}
        		}
        	}
        } else {
        	switch (requestCode) {
        	case 207:
        		if(DataContainer.forwardingMessageList != null) {
        			DataContainer.forwardingMessageList.clear();
        			DataContainer.forwardingMessageList = null;
        		}
        		if(DataContainer.fileDataList != null) {
        			DataContainer.fileDataList.clear();
        			DataContainer.fileDataList = null;
        		}
        	}
        }
    }

    /**
     * Recomputes the grid columns when a configuration change reaches the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(gridAdapter != null) {
            updateGridColumns(newConfig.orientation);
        }
    }

    /**
     * Chooses the column count from orientation and screen size. A screen counts as small unless
     * both its width and its height are at least 600 dp. For example, 1080x1920 px at density 3 is
     * 360x640 dp, which is small: 3 columns in portrait and 5 in landscape. 1600x2560 at density 2
     * is 800x1280 dp: 5 and 8 columns.
     */
    private void updateGridColumns(int orientation){
        // holding gridView
        if(gridView == null || gridAdapter == null){
            return;
        }

        // screen density
        final DisplayMetrics metrics = new DisplayMetrics();
        // The metrics supply the density; width and height come from the display object below.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // check if it is small screen
        Display display= ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        float density = metrics.density;
        // Despite the name, this is true for any screen with either dimension under 600 dp, phones
        // included.
        boolean isSmallTablet = ((width/density >= 600.0f) && (height/density >=600.0f)) ? false : true;

        switch(orientation){
            case Configuration.ORIENTATION_LANDSCAPE :
                // Orientations other than landscape and portrait leave the column count unchanged
                // but still pass to setOrientation.
                int landSpan = isSmallTablet ? 5 : 8;
                gridView.setNumColumns(landSpan);
                gridAdapter.notifyDataSetChanged();
                gridAdapter.setColumns(landSpan);
                break;
            case Configuration.ORIENTATION_PORTRAIT :
                int portSpan = isSmallTablet ? 3 : 5;
                gridView.setNumColumns(portSpan);
                gridAdapter.notifyDataSetChanged();
                gridAdapter.setColumns(portSpan);
                break;
        }
        gridAdapter.setOrientation(orientation);
    }

	private boolean isTictocbox(){
		return albumType == 7;
	}

	/**
	 * Adds or removes FLAG_FULLSCREEN through the window attributes, together with
	 * FLAG_LAYOUT_NO_LIMITS.
	 */
	private void setFullScreen(boolean full){
		if(full) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

    /**
     * Builds the custom action bar title. actionBarHome and actionBarTitle stay null until this
     * runs, and updateDescription and toggleGridView both use them.
     */
    @Override
    public void onRetry() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        // A mask of DISPLAY_SHOW_TITLE with value 0 turns only the default title off and leaves
        // the other display options as they are.
        actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);

        View titleView = getLayoutInflater().inflate(R.layout.gallery_activity_actionbar_title, null);
        actionBarHome = (ImageView) titleView.findViewById(android.R.id.home);
        actionBarTitle = (TextView) titleView.findViewById(R.id.actionbar_title);
        // The whole title view takes the click while the home icon itself is made non-clickable,
        // so a tap anywhere in it reaches this one listener.
        titleView.setOnClickListener(new FinishClickListener(this));
        titleView.findViewById(android.R.id.home).setClickable(false);
        actionBar.setCustomView(titleView);

        actionBarTitle.setText(R.string.chat_room_hug_photo);
    }

    /**
     * The menu is inflated only for types 0, 1, 2 and 5 and only when the viewer was not opened
     * from the reply-list or search-post activity. Otherwise optionsMenu stays null and
     * setMenuVisible does nothing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(!(albumType == TYPE_FRIEND || isTictocbox() || albumType == TYPE_REPLY || albumType == TYPE_SHARED || SocialReplyListActivity.class.getName().equals(fromActivity) || SocialSearchPostActivity.class.getName().equals(fromActivity))){
            getMenuInflater().inflate(R.menu.menu_chat_album_menu, menu);
            optionsMenu = menu;
        }
        return true;
    }

    /**
     * Every item is reported as handled. Home closes the viewer, and the album item switches
     * between grid and pager without animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home :
                finish();
                break;
            case R.id.menu_chat_album:
                toggleGridView(false);
                break;
        }
        return true;
    }

    private void setActionBarVisible(boolean show) {
        if(show){
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }

        if(optionsMenu == null){

        }
    }

    /**
     * Shows or hides every item in the saved menu.
     */
    private void setMenuVisible(boolean show){
        if(optionsMenu != null){
            for(int i = 0; i < optionsMenu.size(); i++){
                optionsMenu.getItem(i).setVisible(show);
            }
        }
    }

    /**
     * Builds a transfer item for the file and enqueues it with ThreadDownloadManager, with
     * DownloadCallback as its observer and the progress dialog as its view holder. With a message,
     * the name comes from its media and its content state is set to 3 before the download is
     * queued.
     */
    private void requestDownload(String path, DataMessage dataMessage, boolean isVideo){
        DataMessageMedia messageMedia = null;
        if(dataMessage != null){
            messageMedia = dataMessage.getMedia();
        }

        final String fileName = dataMessage != null ? messageMedia.getFileName() : path;

        TransferItem transferItem = new TransferItem();
        transferItem.type = 6;
        transferItem.title = fileName;
        // For example, a title of a.mp4 gives the address g:a.mp4:0 followed by CR LF.
        transferItem.address = String.format("g:%s:0\r\n", transferItem.title);

        if(dataMessage != null){
            dataMessage.setContentState(3);
        }

        transferItem.message = dataMessage;
        transferItem.viewHolder = progressDialog;

        // Chat downloads go to the current room's video folder with status 0. Every other type
        // uses the temp directory and status 2, is marked cancelled, and sends postId and
        // extraPostId in the width and height fields.
        if(albumType == TYPE_CHAT){
            transferItem.status = 0;
            transferItem.body = StorageDirectories.getVideoUserDirectory(DataContainer.currentRoomID) + transferItem.title;
        } else {
            transferItem.status = 2;
            transferItem.body = StorageDirectories.getTempDirectory() + transferItem.title;

            transferItem.cancelled = true;
            transferItem.width = postId;
            transferItem.height = extraPostId;
        }

        transferItem.setObserver(new DownloadCallback(this, messageMedia, isVideo));

        ThreadDownloadManager.enqueue(transferItem);
    }
}
