/*
 * Composes a new club post, comment or reply, or edits one that already exists, all in one
 * activity. readIntent takes the ids, edit mode and kind, the post type and any preselected files
 * handed over through DataContainer. setupViews then binds the editor, loads the stored item in
 * edit mode, replays the files or opens the gallery picker, and adds the section for the post
 * type: a photo strip, schedule, poll or files area. Picker results come back through
 * onActivityResult and are added to mediaItems, the shared attachment list that drives the content
 * checks, the post button and the built item. Posting goes from the menu through hasPostContent
 * and an optional mobile-data dialog into submitPost, which queues a PostSender and finishes, or
 * starts one whose outcome arrives in onPostResult.
 */
package kr.co.rensafen.social.ui.editor;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import kr.co.rensafen.Content.ResourceBitmap;
import kr.co.rensafen.Content.StickerSource;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.emoticon.EmoticonManager;
import kr.co.rensafen.error.TicTocException;
import kr.co.rensafen.hug.data.HugAlbumData;
import kr.co.rensafen.hug.ui.KeyboardChangeDetectLayout;
import kr.co.rensafen.hug.youtube.YouTubeEntry;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.EmoticonEditText;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.LengthLimitFilter;
import kr.co.rensafen.library.MenuDialog;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.OverlayWindow;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.library.map.TicTocMapActivity;
import kr.co.rensafen.social.controller.PostSender;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialUploadManager;
import kr.co.rensafen.social.ui.data.ContentItem;
import kr.co.rensafen.social.ui.data.DataSocialReply;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.DataSocialSimpleGalleryItem;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.social.ui.data.media.ContactItem;
import kr.co.rensafen.social.ui.data.media.MediaMessage;
import kr.co.rensafen.social.ui.dialog.DialogHelper;
import kr.co.rensafen.sticker.StickerPanelView;
import kr.co.rensafen.sticker.image.StickerSettings;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.dialog.LocationAgreementDialog;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

/**
 * Also observes the keyboard-detecting layout through update, receives validity changes from the
 * schedule section, and receives emoticon clicks from the sticker panel.
 */
public class SocialPostActivity extends TTBaseActionBarActivity implements View.OnClickListener, Observer, ScheduleSection.ValidityListener, StickerPanelView.OnContentPanelItemClickListener {

	/**
	 * Value 3 is also used: it is read as a post edit in loadEditData, marks a new post with state
	 * 1 in buildPostItem, and picks the permission message in onPostResult. isPostKind treats
	 * every value other than 1 and 2 as a post.
	 */
	int editKind = 0; //0: post, 1: comment, 2: reply
	
	private LinearLayout mediaLayout;
	private ImageButton locationButton;
	private ImageButton imageButton;
	/**
	 * Single text field shared by posts and replies; setupListeners limits it to 4000 characters,
	 * and onEmoticonClick applies the same bound.
	 */
	EmoticonEditText contentEditText;
	private ImageButton emoticonButton;
	TextView locationText;
	Context context = this;
	private KeyboardChangeDetectLayout keyboardLayout;
	StickerPanelView stickerPanel;

	/**
	 * Collects the room tags whose ids submitPost passes to PostSender.create; selectRoom adds the
	 * starting room.
	 */
	SelectedTagTracker tagTracker;

	LinearLayout eventLayout;
	LinearLayout pollLayout;
	int editMode = 0;   // 0 : create mode , 1 : edit mode
	
	boolean fromOs;
	/**
	 * readIntent forces 10 when the event extra is set, and setupMediaLayout forces it again for
	 * event edits. Type 12 gets a files section but no title, and hasPostContent rejects it.
	 */
	int postType; // 0 : write, 1 : photo, 3: video, 10 : event, 11 : poll, 12: file
	private boolean isEvent;
	private boolean isPoll;
	private boolean isPhoto;

	private String initialContent;
	/**
	 * Taken from DataContainer.fileDataList, which readIntent then sets to null, so one
	 * handed-over list is consumed by a single screen.
	 */
	private LinkedList<TransferItem> transferItems;
	/**
	 * Holds one entry per thumbnail added by addMediaView. It is sent to the gallery picker as its
	 * current selection, and hasPostContent counts it; it is cleared when a non-capture media
	 * result replaces the image set.
	 */
	ArrayList<DataSocialSimpleGalleryItem> selectedGalleryItems;
	/**
	 * Counted by handleMediaResult as the photo container children with no tag, then passed to the
	 * gallery as s.count.capture.
	 */
	private int captureCount;
	ScrollView scrollView;
	ScheduleSection scheduleSection;
	PollOptionsSection pollSection;
	private boolean firstLaunch;

	View photoView;
	private View filesView;

	private SocialPost editPost;
	private DataSocialReply editReply;
	private int replyToId = 0;
	private int socialId = 0;
	private int postId = -1;
	
	private int replyId = -1;
	
	private String includeText;
	
	/**
	 * Stays -1 until the first keyboard observer update with value 0; that update stores the
	 * layout height once.
	 */
	private int keyboardHeight = -1;
	/**
	 * Set only by toggleStickerPanel. Callers check it before opening dialogs or pickers so the
	 * overlay panel is closed first.
	 */
	boolean stickerShown = false;
	
	/**
	 * Every attachment of the item being written. The location, video, schedule and poll handlers
	 * replace an existing entry of their type rather than add a second; images, contacts, audio
	 * and YouTube entries are appended. buildContentItem hands this list to the built item.
	 */
	ArrayList<MediaMessage> mediaItems = new ArrayList<MediaMessage>();
	private boolean hasYoutube = false;
	
	boolean resumed = false;
	/**
	 * PrepareMediaTask stops replaying its result intents once this is false.
	 */
	boolean taskActive = true;
	WaitDialog waitDialog = null;
	
	private RelativeLayout rootLayout;
	
	private Toast toast;
	
	boolean postInProgress = false;
	int uploadCount = 0;
	int maxCount = 0;
	int retryCount = 0;
	private boolean photoViewAdded =false;
	/**
	 * Holds the file name of the last image with a negative id from the latest media result, or
	 * empty; it is sent back to the gallery as s.file.sync.id.
	 */
	String fileSyncId = "";

	/**
	 * true routes submitPost through the upload queue and finishes at once; false starts the
	 * sender here and waits for onPostResult.
	 */
	boolean directSend = true;
	int changeStart;
	int changeCount;
	boolean heightSettled;
	int lastEditorHeight;
	boolean attachmentLocked;
	String tempMediaPath = "";
	
	/**
	 * Only editKind 1 and 2 build a DataSocialReply; 0, 3 and any other value build a SocialPost.
	 */
	final boolean isPostKind() {
		return !( editKind == 1 || editKind == 2 ); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, so whatever theme it applies is in place
		// before the layout is inflated.
		setupTheme();
		super.onCreate(savedInstanceState);
		ViewUtils.init(this);
		setContentView(R.layout.social_post_text);
		
		initialize();

	}

	/**
	 * Type 12 and any unlisted value get an empty title.
	 */
	private String getTitleForType() {
		switch (postType) {
		case 0:
			return getString(R.string.club_str_post_write);
		case 1:
			return getString(R.string.club_str_post_photo);
		case 3:
			return getString(R.string.club_str_post_video);
		case 10:
			return getString(R.string.club_str_post_event);
		case 11:
			return getString(R.string.club_str_post_poll);
		default:
			return "";
		}
	}

	/**
	 * Turns files chosen before the screen opened into the same result Intents a picker would
	 * return. The Intents are built in the background and then passed, on the UI thread, to the
	 * handlers onActivityResult uses. Cancelable wait dialog 100 covers the work. Only post types
	 * 1 and 3 produce an Intent; other types show the dialog and add nothing.
	 */
	class PrepareMediaTask extends AsyncTask {

		LinkedList<TransferItem> items;
		LinkedList<Intent> intents;

		public PrepareMediaTask(LinkedList<TransferItem> items) {
			super();
			this.items = items;
			this.intents = new LinkedList<Intent>();
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// No dialog is shown while the activity is already finishing; handleResults still
			// calls removeDialog(100).
			if (!isFinishing()) {
				showDialog(100);
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			return buildIntents((Void[]) params);
		}

		protected void onPostExecute(Object result) {
			handleResults((Void) result);
		}
		
		/**
		 * For video, one Intent carries only the first item's uri. For photos, one Intent carries
		 * parallel arrays in list order. Any Exception or Error is printed and swallowed, and the
		 * photo Intent is added only after the loop, so a failure partway leaves no photo Intent
		 * at all.
		 */
		protected Void buildIntents(Void... params) {
			try {
				switch (postType) {
				case 3:

					Intent viewIntent = new Intent();
					viewIntent.putExtra("type", 3);
					viewIntent.setData(items.get(0).uri);
					intents.add(viewIntent);

					break;
				case 1:
					Intent intent = new Intent();
					intent.putExtra("type", 1);
					intent.putExtra("send", true);

					String[] filePaths = new String[items.size()];
					String[] fileNames = new String[items.size()];
					long[] fileSizes = new long[items.size()];
					long[] orders = new long[items.size()];
					long[] ids = new long[items.size()];
					String[] originalNames = new String[items.size()];

					int i = 0;
					for (TransferItem ti : items) {

						File file = new File(ti.body);
						filePaths[i] = ti.body;
						// Each file gets a fresh session key; handleMediaResult uses it as the
						// MediaMessage file name.
						fileNames[i] = TransferItem.createSessionKey();
						fileSizes[i] = file.length();
						// The 20 ms sleep below keeps these timestamps strictly rising; three
						// files get roughly t, t+20 and t+40. handleMediaResult stores them as
						// each item's server id.
						orders[i] = System.currentTimeMillis();
						String[] tempSplit = filePaths[i].split("/");
						// The last path segment is the original name; /sdcard/DCIM/a.jpg gives
						// a.jpg.
						originalNames[i] = tempSplit[tempSplit.length-1];
						// An id of 0 sends handleMediaResult down its gallery path, which takes
						// sizes from fileSizes; negative ids mean a capture.
						ids[i] = 0L;
						Thread.sleep(20);
						i++;
					}

					intent.putExtra("filePaths", filePaths);
					intent.putExtra("fileNames", fileNames);
					intent.putExtra("fileSizes", fileSizes);
					intent.putExtra("s.id.media", ids);
					intent.putExtra("order", orders);
					intent.putExtra("ofn", originalNames);

					intents.add(intent);

					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Dispatches each Intent by its type extra: 1 to handleMediaResult, 2 to
		 * handleAudioResult, 3 to handleVideoResult. A TicTocException from one Intent is printed
		 * and the loop goes on. removeDialog(100) runs even when the loop stops early on
		 * taskActive.
		 */
		protected void handleResults(Void result) {

			super.onPostExecute(result);

			for (Intent i : intents) {

				if (!taskActive)
					break;

				switch (i.getIntExtra("type", -1)) {
				case 1:
					try {
						handleMediaResult(i);
					} catch (TicTocException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					handleAudioResult(i);
					break;
				case 3:
					handleVideoResult(i);
					break;
				}
			}
			removeDialog(100);
		}

	}

	/**
	 * The task is posted rather than started here. The handlers it leads to read photoView, which
	 * setupMediaLayout creates later in setupViews.
	 */
	private void startAttachTask(LinkedList<TransferItem> transferItems) {
		Runnable task = new AttachTaskStarterRunnable(this,transferItems);
		MessageDispatcher.getInstance().postDelayed(task, 0);
	}

	/**
	 * readIntent must come first because setupViews reads every field it fills, and setupListeners
	 * uses the buttons and editor that setupViews finds.
	 */
	private void initialize() {
		readIntent();
		setupViews();
		setupListeners();
	}

	@Override
	public void onRetry() {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	/**
	 * The post button starts enabled only when the content extra is non-empty. replyToId defaults
	 * to -1 here, not to the field's 0. The isPoll flag, unlike isEvent, does not change postType.
	 */
	private void readIntent() {
		Intent intent = getIntent();

		socialId = intent.getIntExtra("extra.social.id", 0);

		postType = intent.getIntExtra("extra.social.post.type", 0);
		isEvent = intent.getBooleanExtra("s.post.event", false);
		isPoll = intent.getBooleanExtra("s.post.poll", false);
		
		isPhoto = intent.getBooleanExtra("s.post.photo", false);
	
		if (isEvent) {
			postType = 10;
		}
			
		fromOs = intent.getBooleanExtra("s.from.os", false);

		firstLaunch = true;

		editMode = intent.getIntExtra("s.post.edit.mode", 0);
		editKind = intent.getIntExtra("s.post.edit.kind", 0);
		
		replyToId = intent.getIntExtra("extra.social.reply.to", -1);
		replyId = intent.getIntExtra("replyId", -1);
		
		postId = intent.getIntExtra("extra.social.id.post", -1);
		includeText = intent.getStringExtra("social.post.edit.includeText");
		
		initialContent = intent.getStringExtra("content");
		
		boolean flag = false;
		if(!TextUtils.isEmpty(initialContent))
			flag = true;
		setPostMenuEnabled(flag);
		
		// Taking the list and clearing the shared slot hands the files over exactly once.
		transferItems = DataContainer.fileDataList;
		DataContainer.fileDataList = null;
		selectedGalleryItems = new ArrayList<DataSocialSimpleGalleryItem>();
	}

	private void setupViews() {

		// In edit mode the title is the event-modify string for type 10 and the poll-modify string
		// for every other type.
		if (editMode == 1) {
			setTitle(postType == 10 ? getString(R.string.club_str_event_modify) : getString(R.string.club_str_poll_modify));
		} else {
			setTitle(getTitleForType());
		}
		scrollView = (ScrollView) findViewById(R.id.editorLayer);
		keyboardLayout = (KeyboardChangeDetectLayout) findViewById(R.id.socialPostLayout);

		// Makes this activity's update method receive keyboard show and hide notices.
		keyboardLayout.addObserver(this);
		tagTracker = new SelectedTagTracker(context);

		contentEditText = (EmoticonEditText) findViewById(R.id.social_post_content);

		// Without the editor the rest of setupViews is skipped.
		if (contentEditText == null) {
			DebugLog.error("SOCIAL", "initialize error! exist");
			return;
		}
		if (editMode == 1 && (isEvent || isPoll)) {
			findViewById(R.id.ct_func).setVisibility(View.GONE);
		}
		
		// Text precedence: the content extra, then includeText through applyInitialText, then the
		// last search text. The search text is used only when the content extra was empty and this
		// is a post, and it overwrites includeText; content empty, includeText "hi" and search
		// "abc" end as "abc".
		contentEditText.setText(initialContent);
		contentEditText.setSelection(contentEditText.length());
		applyInitialText();

		if (TextUtils.isEmpty(initialContent) && SocialDataStore.lastSearchText != null && !SocialDataStore.lastSearchText.equals("") && isPostKind()) {
			contentEditText.setText(SocialDataStore.lastSearchText);
			contentEditText.setSelection(contentEditText.length());
		}
		
		emoticonButton  = (ImageButton) findViewById(R.id.btn_emoticon);
		locationButton  = (ImageButton) findViewById(R.id.btn_location);
		imageButton  = (ImageButton) findViewById(R.id.btn_image);
		// The edit-mode block further down hides this button again.
		if (postType == 0 || (editMode == 1 && isPhoto)) {
			imageButton.setVisibility(View.VISIBLE);
		} 
		// Polls and events hide the emoticon button and give the location button 14 dp side
		// padding instead of 8 dp.
		if (postType == 11 || postType == 10) {
			emoticonButton.setVisibility(View.GONE);
			locationButton.setPadding(ViewUtils.dpToPx(this, 14), 0, ViewUtils.dpToPx(this, 14), 0);
		} else {
			locationButton.setPadding(ViewUtils.dpToPx(this, 8), 0, ViewUtils.dpToPx(this, 8), 0);
		}
		mediaLayout = (LinearLayout) findViewById(R.id.ct_media);
		locationText = (TextView) findViewById(R.id.txt_location);
		if (StickerSettings.animationEnabled) {
			mediaLayout.setLayoutTransition(new LayoutTransition());
		}

		emoticonButton.setOnClickListener(this);

		// Inflated without a parent; OverlayWindow shows it later, and a null parent is how
		// toggleStickerPanel tells it is not on screen.
		stickerPanel = (StickerPanelView) getLayoutInflater().inflate(R.layout.sticker_panel_view, null);
		stickerPanel.setOnClickContentPanelItem(this);
	
		// Restricts the panel to the emoticon category and hides the category bar, so only
		// emoticon clicks arrive.
		stickerPanel.setCategory("(EMOTICON)");
        stickerPanel.findViewById(R.id.sticker_category_view).setVisibility(View.GONE);

		// A socialId of 0 means no room was given, so no starting tag is added.
		if (socialId != 0) {
			selectRoom(Integer.valueOf(socialId));
			
		}

		if (editMode == 1) {
			locationButton.setVisibility(View.GONE);
			imageButton.setVisibility(View.GONE);
		}

		loadEditData();
		
		// A post edit whose post is missing from SocialDataStore search results shows a toast and
		// finishes. The return also skips the attachment launch and setupMediaLayout.
		if (editMode == 1 && (editKind == 0 || editKind == 3) && editPost == null) {
			Toast.makeText(this, R.string.post_not_exist, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		 // Handed-over files replay through PrepareMediaTask; otherwise photo and video posts open
		 // the gallery at once as a first launch, and other types schedule a refresh 300 ms later.
		 if (transferItems != null && transferItems.size() > 0) {
			 startAttachTask(transferItems);
	        } else {
	        	switch (postType) {
	            case 1 :
	                launchAttachment(postType, true, firstLaunch);
	                break;
	            case 3 :
	                launchAttachment(postType, true, firstLaunch);
	                break;
	            default :
	            	new Handler().postDelayed(new SocialPostDelayedRefreshRunnable(this), 300L);
	                break;
	        	}
	        }
		String delivery_msg = getIntent().getStringExtra("delivery_msg"); 
		if (!TextUtils.isEmpty(delivery_msg)) {
			MessageDispatcher.showToast(delivery_msg, Toast.LENGTH_SHORT);			
		}
		
		
		// Runs last, so loadEditData has already filled mediaItems when the schedule section reads
		// and replaces entries.
		setupMediaLayout();
	}
	
	private void setupListeners() {
		locationButton.setOnClickListener(this);
		imageButton.setOnClickListener(this);
		
		contentEditText.setOnEditorActionListener(new PostEditorActionListener(this));
		contentEditText.setOnKeyPreImeListener(new PostBackKeyListener(this));		
		contentEditText.addTextChangedListener(contentTextWatcher);
		// Replaces any filters on the editor with a 4000-character limit that reports through
		// PostUpdateListener.
		contentEditText.setFilters(new InputFilter[]{new LengthLimitFilter(4000, new PostUpdateListener(this))});
		
	}
	
	/**
	 * Inflates at most one section for the post type and adds it to mediaLayout. Type 0 adds none
	 * and only gives the editor a 15 dp top margin. The event type is forced again for event edits
	 * because readIntent forces it only from the event extra.
	 */
	private void setupMediaLayout() {
		if (editMode == 1 && isEvent) {
			postType = 10;
		}
		
		View content = null;
		switch (postType) {
			case 0:
				((LinearLayout.LayoutParams)contentEditText.getLayoutParams()).topMargin = ViewUtils.dpToPx(this, 15);
				break;
				
			case 1:
				content = getLayoutInflater().inflate(R.layout.item_club_write_photo, null);
				photoView = content;
				// Photos shared in from another app hide the add button so no more can be picked.
				if (fromOs) {
					photoView.findViewById(R.id.btn_add).setVisibility(View.GONE);
				}
				content.findViewById(R.id.btn_add).setOnClickListener(this);
				break;
				
			case 3:
				content = getLayoutInflater().inflate(R.layout.item_club_write_photo, null);
				photoView = content;
				content.findViewById(R.id.btn_add).setOnClickListener(this);
				break;
				
			case 10:
				eventLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_club_write_event, null);
				content = eventLayout;
				setupSchedule();
				break;
				
			case 11:
				pollLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_club_write_poll, null);
				content = pollLayout;
				setupPoll();
				break;
				
			case 12:
				content = getLayoutInflater().inflate(R.layout.item_club_write_files, null);
				filesView = content;
				break;
				
			default:
				break;
		}
		
		if (content != null) {
			mediaLayout.addView(content);
		}
	
	}
	
	/**
	 * Adds a photo strip under a plain post once; later presses reuse the existing photoView.
	 * photoViewAdded makes addMediaView, launchAttachment, hasPostContent and onClick treat the
	 * type 0 post as a photo post.
	 */
	private void addPhotoView() {
		if (photoView == null) {
			photoViewAdded = true;
			((LinearLayout.LayoutParams)contentEditText.getLayoutParams()).topMargin = ViewUtils.dpToPx(this, 0);
			View v = getLayoutInflater().inflate(R.layout.item_club_write_photo, null);
			photoView = v;
			photoView.findViewById(R.id.btn_add).setOnClickListener(this);
			mediaLayout.addView(v);
		}
	}
	
	/**
	 * Leaves photoView set; handleCancelResult nulls it after calling this so the next
	 * addPhotoView inflates a fresh strip.
	 */
	private void removePhotoView() {
		photoViewAdded = false;
		((LinearLayout.LayoutParams)contentEditText.getLayoutParams()).topMargin = ViewUtils.dpToPx(this, 15);
		mediaLayout.removeView(photoView);
	}
	
	private void setupPoll() {
		if (StickerSettings.animationEnabled) {
			pollLayout.setLayoutTransition(new LayoutTransition());
		}
		
		pollSection = new PollOptionsSection(this);
		
		pollSection.bindViews((View) pollLayout);
		pollSection.setTextWatcher(sectionTextWatcher);
	}
	
	/**
	 * In edit mode this reads the stored post again by postId. Its type 10 item supplies the date,
	 * given in seconds and multiplied by 1000L so the product stays a long, plus the title. Its
	 * type 4 item supplies the location. Both go through setScheduleMedia and sendLocation, which
	 * replace the matching entries already loaded into mediaItems in place, so no duplicates
	 * appear. The schedule is locked when getOptionSize() is 2.
	 */
	private void setupSchedule() {
		
		 scheduleSection = new ScheduleSection(this, this);
		 scheduleSection.bindViews(eventLayout);
		 
		 if (editMode == 1 && isEvent) {
			 SocialPost post = SocialDataStore.getSearchResult(postId);
			 scheduleSection.setLocked(post.getOptionSize() == 2);
			 for (MediaMessage item : post.getMediaItems()) {
				 if (item.getType() == 10) {
					 Calendar calendar = Calendar.getInstance();
					 calendar.setTimeInMillis(item.getStartTime() * 1000L);
					 scheduleSection.setCalendar(calendar);
					 scheduleSection.setTitle(item.getTitle());
					 scheduleSection.hideJoinOption();
					 
					 if (!TextUtils.isEmpty(item.getTitle())) {
						 setPostMenuEnabled(true);
					 }
					 setScheduleMedia(scheduleSection);
					
				 } else if (item.getType() == 4) {
					 scheduleSection.setSelected(true);
					 scheduleSection.setValueHigh(item.getLatitude());
					 scheduleSection.setValueLow(item.getLongitude());
					 scheduleSection.setLabel(item.getDescription());
					 scheduleSection.setNote(item.getFileName());
					 
					 sendLocation(scheduleSection);
				 }
			 }
			 
		 }
	
		 scheduleSection.initialize();
		 // Attached only after the stored values are filled in, so filling them does not reach
		 // sectionTextWatcher.
		 scheduleSection.addTitleWatcher(sectionTextWatcher);
		 
		 if (scheduleSection.isSelected()) {
			 scheduleSection.showLabelIn(locationText);
			updateLocationIcon(true);
		 } else {
			updateLocationIcon(false);
		 }
	}

	/**
	 * A room missing from SocialDataStore's open rooms adds no tag, so the post goes out without
	 * that room id.
	 */
	private void selectRoom(int roomId) {
		 DataSocialRoom room = SocialDataStore.getOpenRoom(roomId);
		 if (room != null) {
		 	tagTracker.addTag(roomId, room.getRoomName());
		 }
		 DebugLog.error("club_roomId", String.valueOf(roomId));
	}

	private void applyInitialText() {
		if (includeText != null && !includeText.equals("")) {
			contentEditText.setText(this.includeText);
		}
	}

	/**
	 * Only dialog 9812 is built through the Bundle form, so onPrepareDialog can hand its args,
	 * which hold usePush, to the confirm listener.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case 9812:
			dialog = new MessageDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}

	/**
	 * 100 is the cancelable wait for attachment preparation, 105 the non-cancelable paste wait,
	 * and 103 the loading wait that onPostResult removes. 101, 102, 106 and 9842 are message
	 * dialogs filled in onPrepareDialog, and 9714 is the location menu. 103 and 105 are also kept
	 * in waitDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);

		Dialog dialog = null;
		switch (id) {
		case 101:
			dialog = new MessageDialog(this);
			break;
		case 102:
			dialog = new MessageDialog(this);
			break;
		case 9714:
			dialog = new MenuDialog(this);
			break;
		case 105:
			waitDialog = new WaitDialog(this);
			waitDialog.setCancelable(false);
			waitDialog.setMessageRes(R.string.nowPasting);
			dialog = waitDialog;
			break;
		case 104: 
			dialog = new WaitDialog(this, 10000);
			break;
		case 103:
			waitDialog = new WaitDialog(this, new PostLifecycleListener(this)); 
			waitDialog.setMessageRes(R.string.loading);
			dialog = waitDialog;
			break;
		case 100:
			dialog = new WaitDialog(this);
			dialog.setCancelable(true);	
			break;
		case 106:
			dialog = new MessageDialog(this);
			break;
		case 9842:
			dialog = new MessageDialog(this);
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		switch (id) {
		case 9812:
			MessageDialog m = (MessageDialog)dialog;  
			m.setMessage(getString(R.string.tictocbox_alert_datanetwork2));
			m.setPositiveButton(getString(R.string._confirm), new PostSubmitClickListener(this, args));
			m.setNegativeButton(getString(R.string.cancel), new PostDialogCloseListener(this, m));
			break;
		}
	}

	/**
	 * Managed dialogs are created once per id but prepared on every show, so waitDialog is
	 * reassigned here and the listeners are rebuilt each time. Dialogs 101, 102 and 106 first
	 * close the sticker overlay so it does not stay over the dialog.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {

		case 103:
			waitDialog = (WaitDialog) dialog;
			break;
		case 105:
			waitDialog = (WaitDialog) dialog;
			break;
		case 9714:

			MenuDialog md = (MenuDialog) dialog;
			
			md = DialogHelper.showLocationMenu(this, md);

			md.setItemSelectListener(new LocationChoiceListener(this, md));
	
			break;
		case 101:
			if (stickerPanel != null && stickerShown) {
				toggleStickerPanel();
			}
			MessageDialog m2 = DialogHelper.setTempStorageMessage(context, dialog);
	      	m2.setPositiveButton(getString(R.string.ok), new PostTextClickListener(this, m2));
	       	m2.setNegativeButton(getString(R.string.cancel), new PostClearClickListener(this, m2));
	       	break;
		case 102:
			if (stickerPanel != null && stickerShown) {
				toggleStickerPanel();
			}
			// Dialog 102 is the one handleBackPressed shows when leaving would drop input or
			// edits.
			MessageDialog m = DialogHelper.setCancelMessage(context, dialog);
        	m.setPositiveButton(getString(R.string.ok), new PostCancelClickListener(this, m));
           	m.setNegativeButton(getString(R.string.cancel), new PostDialogDismissListener(this, m));
			
			break;
		case 106:
			if (stickerPanel != null && stickerShown) {
				toggleStickerPanel();
			}
			MessageDialog m4 = (MessageDialog) dialog;
			m4.setMessage(R.string.social_dialog_notice_msg);
			m4.setPositiveButton(R.string.ok, new ModeThreeDialogClickListener(this, m4));
			m4.setNegativeButton(R.string.cancel, new ModeZeroDialogClickListener(this, m4));
			break;
		case 9842:
			MessageDialog m5 = (MessageDialog) dialog;  
			m5.setMessage(getString(R.string.tictocbox_alert_datanetwork2));
			m5.setPositiveButton(getString(R.string.do_not_show_again), new PostToggleClickListener(this, m5));
			m5.setNegativeButton(getString(R.string._confirm), new PostModeClickListener(this, m5));
			break;
		
		}
	}
	
	/**
	 * Type 0 counts as empty only when the trimmed text is empty, the photo strip has no selection
	 * and mediaItems is empty, so "  " with one location still counts as content. Types 1 and 3
	 * need a selected thumbnail or text. Events need a title, polls a complete option set, and
	 * other types fail.
	 */
	private boolean hasPostContent() {
		boolean result = true;
				
		switch (postType) {
			case 0:
				if (TextUtils.isEmpty(contentEditText.getText().toString().trim()) && (!photoViewAdded || this.selectedGalleryItems.size() <= 0) && this.mediaItems.size() <= 0 ) {
					result = false;
				}
				break;
			case 1:
			case 3:
				if (this.selectedGalleryItems.size() <= 0 && TextUtils.isEmpty(contentEditText.getText().toString().trim())) {
					result = false;
				}
				break;
			case 10:
				result = scheduleSection.hasTitle();
				break;
			case 11:
				result = pollSection.isComplete();	
				break;
	
			default:
				result = false;
				break;
		}
		return result;
	}

	
	private void closeActivity() {
		finish();
	}
	/**
	 * Dismisses the dialog only if it is showing, then finishes.
	 */
	void dismissAndClose(Dialog m) {
		if (m != null && m.isShowing()) {
			m.dismiss();
		}
		closeActivity();
	}

	/**
	 * Request codes: 203 audio, 201 contacts, 204 gallery for photos and videos, 205 YouTube, 202
	 * map. selectedMediaType is 4 when any location exists, otherwise the first item's type,
	 * otherwise 0; [location, image] gives 4. A map launch that throws, including
	 * NoClassDefFoundError, shows the not-supported dialog.
	 */
	private void startAttachment(int index, boolean launch) {
		switch (index) {
		case 2:
			startActivityForResult(new Intent(this, SocialPostAttachmentAudio.class), 203);
			break;
		case 6:
			Intent i = new Intent(this, SocialPostAttachmentContact.class);
			i.putExtra("selectedCount", mediaItems.size());
			startActivityForResult(i, 201);
			break;
		case 1:
		case 3:
			Intent x = new Intent(this, SocialPostAttachmentGallery.class);
			x.putExtra("selectedCount", mediaItems.size());
			x.putExtra("selectedMediaType", (mediaItems.size() > 0 ? (hasLocation() ? 4 : mediaItems.get(0).getType()) : 0));
			
			x.putExtra("extra.social.post.type", index);
			x.putExtra("s.file.sync.id", fileSyncId);
			x.putExtra("s.selected.list", selectedGalleryItems);
			x.putExtra("s.count.capture", captureCount);
			x.putExtra("s.first", launch);
			startActivityForResult(x, 204);
			break;
		case 8:
			startActivityForResult(new Intent(this, SocialPostAttachmentYoutube.class), 205);
			break;
		case 4:
			try {
				startActivityForResult(new Intent(context, TicTocMapActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("fromMessengerMain", true).putExtra("currentRoomID", "social").putExtra("from", "social"),
						202);
			} catch (NoClassDefFoundError er) {
		             
				showFeatureNotSupported(context);
			} 
			catch (Exception ep) {

				showFeatureNotSupported(context);
				
			}
			break;
		default:
			break;
		}

	}
	
	private void showFeatureNotSupported(Context context) {
		MessageDialog m = new MessageDialog(context);
		m.setMessage(context.getString(R.string.devide_not_support_feature));
        m.setPositiveButton(context.getString(R.string.ok), new DismissDialogClickListener(this, m));
        m.show();
	}

	/**
	 * Unregisters the receiver that onResume registers, so the two must stay paired. It also drops
	 * the keyboard and the sticker overlay.
	 */
	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(receiver);

		hideKeyboard();
		if (stickerPanel != null && stickerShown) {
			toggleStickerPanel();
		}
		
		resumed = false;

	}

	/**
	 * Registers for the emoticon-hide, post-complete, reply-complete and name-list events while
	 * the screen is in front.
	 */
	@Override
	public void onResume() {
		super.onResume();

		AnalyticsTracker.getInstance().trackView("Add New Post on Club");
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(EventNames.emoticonToggleToHide);
		filter.addAction(EventNames.socialPostWriteComplete);
		filter.addAction(EventNames.socialPostWriteReplyComplete);
		filter.addAction(EventNames.nameListComplete);
		registerReceiver(receiver, filter);

		resumed = true;

	}

	@Override
	public void onStart() {
		AnalyticsTracker.getInstance().startSession(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		  AnalyticsTracker.getInstance().endSession(this);
		  super.onStop();
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		// Only the first back press is handled here. A true from handleBackPressed means a discard
		// dialog consumed it; false means the screen is already finishing.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			return handleBackPressed() ? true : super.onKeyDown(keyCode, event);
		}
		   
		// Pass on the event to the parent method.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rebuilds the menu on every call and resets the post item's enabled state from fromOs and the
	 * content extra only, so any menu refresh drops what the text watchers set.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_club_post, menu);

		menuItem = menu.findItem(R.id.action_club_post);
		
		if (fromOs || !TextUtils.isEmpty(initialContent)) {
			setPostMenuEnabled(true);
		} else {
			setPostMenuEnabled(false);
		}
		
		return true;
	}

	/**
	 * The post item closes the sticker overlay and checks hasPostContent. A video post on mobile
	 * data, with the warning preference on (default true here), shows dialog 9842. Otherwise it
	 * submits, with notification only in create mode. Both cases go on to the base handler after
	 * the break.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			handleBackPressed();
			return returnValue;
		case R.id.action_club_post:

			if (stickerPanel != null && stickerShown) {
                toggleStickerPanel();
            }
			
			if (!hasPostContent()) {
				Toast.makeText(context, R.string._hint_input_text, Toast.LENGTH_SHORT).show();
				break;
			}
			
			boolean isNotify = PrefManager.getInstance().getBoolean2(SessionManager.getContext(), "pref.charge.network.show", true);
			if (postType == 3 && isNetworkConnected() && isNotify) {
				showDialog(9842);
			} else {
				if (editMode == 0)
					submitPost(true);
				else
					submitPost(false);
			}
			break;
		}
		
		returnValue = super.onOptionsItemSelected(item);
		return returnValue;
	}

	/**
	 * Returns true when the discard dialog was shown, and false after finishing because there was
	 * nothing to lose.
	 */
	private boolean handleBackPressed() {

		boolean returnValue = true;
		if (editMode == 1) {
			if (hasEditChanges()) {
				showDialog(102);
			} else {
				closeActivity();
				returnValue = false;
			}
		} else {
			
			if (hasUnsavedInput()) {
				showDialog(102);
			} else {
				closeActivity();
				returnValue = false;
			}
		}
		
		return returnValue;
	}

	/**
	 * Posts come from SocialDataStore search results by postId. Replies come from the reply list
	 * keyed by postId, searched by replyId. The scroll to the top is posted so it runs after
	 * layout.
	 */
	private void loadEditData() {
		if (editMode == 1) {
			if (editKind == 0 || editKind == 3) {
				editPost = SocialDataStore.getSearchResult(postId);
				applyEditContent(editPost);
			} else if (editKind == 1 || editKind == 2) {
				editReply = SocialDataStore.replyListsById.get(postId).searchReply(replyId);
				applyEditContent(editReply);
			}
			
			scrollView.post(new ScrollToTopRunnable(this));
			
		}
	}
	
	/**
	 * The stored text is unescaped and converted for display before it goes into the editor. Its
	 * media items are appended to mediaItems, and a YouTube item sets hasYoutube.
	 */
	private void applyEditContent(ContentItem ci) {
		
		if (ci == null) {
			
			return;
		}
		
		 contentEditText.setText(CommonUtils.toDisplayText(CommonUtils.unescapeText(ci.getContents())));
		 contentEditText.setSelection(contentEditText.length());
		
		 List<MediaMessage> items = ci.getMediaItems();
		
		 if (items != null) {
			 this.mediaItems.addAll(items);
		 }
		
		 for (MediaMessage item : mediaItems) {
			 switch (item.getType()) {
				case 3:
				case 8:
					
					if (item.getType() == 8) {
						hasYoutube = true;
					}
					
					break;
			 }
		 }
	}

	/**
	 * Both helpers go through runOnUiThread, so callers may be on any thread.
	 */
	final void focusTitle() {
		runOnUiThread(new FocusTitleRunnable(this));
	}

	final void hideKeyboard() {
		runOnUiThread(new HideKeyboardRunnable(this));
		
	}
	
	/**
	 * Treats the keyboard as hidden when the layout bottom plus actionBar.getHeight() plus the status bar
	 * height equals the screen height. A missing layout counts as visible.
	 */
	private boolean isKeyboardVisible() {
		if (keyboardLayout == null )return true;
		// Exact equality: with a 1920 px screen, a 72 px status bar, a 168 px action bar and a
		// layout bottom of 1680, the sum is 1920 and the keyboard counts as hidden; one pixel off
		// counts as visible.
		if ((keyboardLayout.getBottom() + actionBar.getHeight() + CommonUtils.getStatusBarHeight(getWindow()))  == CommonUtils.getScreenHeight()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Showing needs the keyboard up. If it is down, this registers a global layout listener and
	 * focuses the title instead of showing the panel. Otherwise the panel is laid over the
	 * keyboard area, starting at the layout's bottom. Its height is the screen minus status bar,
	 * action bar and layout height, plus one; 1920 - 72 - 168 - 900 gives 780, so 781.
	 */
	final void toggleStickerPanel() {
		if (stickerShown) {
			emoticonButton.setSelected(false);
			if (stickerPanel.getParent() != null) {
				OverlayWindow.getInstance(context).hide(stickerPanel);
			}
			stickerShown = false;
		} else {
			if (!isKeyboardVisible()) {
				ViewTreeObserver observer = keyboardLayout.getViewTreeObserver();
				observer.addOnGlobalLayoutListener(new PostLayoutDoneListener(this, observer));
				focusTitle();
			} else {
				// Change Button Image
				emoticonButton.setSelected(true);

				int offsetBottom = keyboardLayout.getBottom();
				int offsetHeight = (CommonUtils.getScreenHeight() - CommonUtils.getStatusBarHeight(this.getWindow())
						- actionBar.getHeight() - keyboardLayout.getHeight());


				if (stickerPanel.getParent() == null) {
					OverlayWindow.getInstance(context).showWithSize(stickerPanel, 0, offsetBottom, LinearLayout.LayoutParams.MATCH_PARENT, offsetHeight + 1);
				} 
				stickerShown = true;
			}
		}

	}

    /**
     * Only hides the keyboard before a picker opens.
     */
    private void prepareAttachment(int index, boolean launch) {
        hideKeyboard();
    }
    
	/**
	 * Location requests go straight through; a plain post with a photo strip opens the photo
	 * gallery (index 1) instead of its own type.
	 */
	void launchAttachment(int index, boolean idle, boolean firstAttach) {
		if (index == 4) {
			
			startAttachment(index, firstAttach);
		} else {
			
			if (postType == 0 && photoViewAdded) {
				startAttachment(1, firstAttach);
			} else {
				startAttachment(index, firstAttach);
			}
		}
	}

	/**
	 * A cancel goes to handleCancelResult, and any other code besides OK is ignored. For the
	 * gallery, mediaType 1 means images, and mediaType 3 means a video from capture (by uri) or
	 * from the gallery (by GalleryItem). A handler error breaks out before the end-scroll is
	 * scheduled, while a null Intent still scrolls.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED) {
			handleCancelResult(requestCode, data);
			return;
		} else if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 203:
			handleAudioResult(data);
			break;
		case 201:
			handleContactResult(data);
			break;
		case 204:
			if (data != null) {
				int type = data.getIntExtra("mediaType", 0);
				if (type == 1) {
					try {
						handleMediaResult(data);
					} catch (Exception er) {
						MessageDispatcher.showToastRes(R.string.social_post_attachment_media_error, Toast.LENGTH_SHORT);
						break;
					}
				} else if (type == 3) {
					try {
						boolean isCapture = data.getBooleanExtra("capture", false);
						if (isCapture) {
							handleVideoResult(data);
						} else {
							GalleryItem item = (GalleryItem)data.getSerializableExtra("mediaItem");
							handleGalleryVideo(item);
						}
					} catch (Exception er) {
						er.printStackTrace();
						MessageDispatcher.showToastRes(R.string.social_post_attachment_media_error, Toast.LENGTH_SHORT);
						break;
					}
				}
			} else {
				MessageDispatcher.showToastRes(R.string.social_post_attachment_media_error, Toast.LENGTH_SHORT);
			}
			new Handler().postDelayed(new ScrollToEndRunnable(this), 400);
			break;
		case 205:
			handleYoutubeResult(data);
			break;
		case 202:
			handleLocationIntent(data);
			break;
		}

	}
	
	/**
	 * A canceled gallery pick on a plain post removes the photo strip and nulls photoView when no
	 * image is attached. Then the picker's s.finish flag closes the screen, or a reload is
	 * scheduled after 300 ms when nothing is attached.
	 */
	private void handleCancelResult(int requestCode, Intent data) { 
		
		switch (requestCode) {
		
		case 204:
			if (postType == 0) {
				boolean has = false;
				for(MediaMessage item : mediaItems) {
					if (item.getType() == 1) {
						has = true;
						break;
					}
				}
				if (!has) {
					removePhotoView();
					photoView = null;
				}
			}
			break;
		}
		
		if (data != null && data.getBooleanExtra("s.finish", false)) {
			finish();
		} else {
			if (mediaItems.size() == 0) {
				MessageDispatcher.getInstance().postDelayed(new SocialPostReloadRunnable(this), 300);
			}
		}
		
	}
	/**
	 * Acts only when the send extra is true. The arrays are parallel and read by the same index,
	 * with filePaths setting the count.
	 */
	private void handleMediaResult(Intent data) throws TicTocException {

		if (data == null) {
			Toast.makeText(context, R.string.social_post_attachment_media_error, Toast.LENGTH_SHORT).show();
			return;
		}

		if (data.getExtras().getBoolean("send")) {
			
			boolean in_capture = data.getBooleanExtra("m.capture", false);

			String[] filePaths = data.getStringArrayExtra("filePaths");
			String[] fileNames = data.getStringArrayExtra("fileNames");
			String[] ofn = data.getStringArrayExtra("ofn");

			long[] fileSizes = data.getLongArrayExtra("fileSizes");
			long[] ids = data.getLongArrayExtra("s.id.media");
			long[] order = data.getLongArrayExtra("order");

			boolean[] editedFlags = data.getBooleanArrayExtra("edited");

			LinearLayout viewGroup = (LinearLayout) photoView.findViewById(R.id.container);

			ArrayList<View> needDelete = new ArrayList<View>();
			ArrayList<MediaMessage> deleteMediaList = new ArrayList<MediaMessage>();
			
			// a single new capture keeps the current selection
			if (ids != null && ids.length == 1 && ids[0] < 0) {
				
				in_capture = true;
				
			} else {
				
				for (int i = 0; i < mediaItems.size(); i++) {
					if (mediaItems.get(i).getType() == 1) {
						deleteMediaList.add(mediaItems.get(i));
					}
				}
				for (int i = 0; i < deleteMediaList.size(); i++) {

					mediaItems.remove(deleteMediaList.get(i));
				}
				this.selectedGalleryItems.clear();
			}
			
			captureCount = 0;
			
			ArrayList<View> deleteView = new ArrayList<View>();
			
			// Outside capture mode, every container child with a tag is a thumbnail from
			// addMediaView and is removed; children without a tag are counted into captureCount.
			if (!in_capture) {
			
				for (int i = 0; i < viewGroup.getChildCount(); i++) {
				
					if (viewGroup.getChildAt(i).getTag() != null) {
				
						needDelete.add(viewGroup.getChildAt(i));
					} else {
						captureCount++;
					}
				}
				
				for (int i = 0; i < needDelete.size(); i++) {
				
					viewGroup.removeView(needDelete.get(i));
				}
			}

			MediaMessage newItem;

			try {
				// Each file is inserted at its own index, so new thumbnails go in front of any
				// kept after a capture; one capture at index 0 lands before two existing ones.
				for (int i = 0; i < filePaths.length; i++) {
					newItem = new MediaMessage(1, filePaths[i], ofn[i], fileNames[i], ids[i]);
					DebugLog.error("asdfasdfasdfklasj", "fileName : " + fileNames[i]);
					
					// Without edited flags every item is marked not enabled; otherwise the flag
					// with the same index is used.
					if (editedFlags == null || editedFlags.length == 0) {
						newItem.setEnabled(false);
					} else {
						newItem.setEnabled(editedFlags[i]);
					}
					
					// Captures (negative id) take the size from the file at path plus name;
					// gallery items use the reported fileSizes value.
					if (ids[i] < 0) {
						newItem.setFileSize((int) new File(filePaths[i] + fileNames[i]).length());
					} else {
						newItem.setFileSize((int) fileSizes[i]);
					}
					
					// Each pass overwrites fileSyncId, so the last file decides it.
					if (ids[i] < 0) {
						fileSyncId = fileNames[i];
					} else {
						fileSyncId = "";
					}
					
					// The order value is stored as the server id, and addMediaView copies it into
					// the selected gallery entry.
					newItem.setServerId(order[i]);
					newItem.setDeletable(true);
					mediaItems.add(newItem);

					if (Looper.myLooper() != Looper.getMainLooper()) {
						DebugLog.error("MAIN_THREAD", "not main thread..");
					}
					DebugLog.info("asdfasdfasdfklasj", newItem.getFileName());
					addMediaView(newItem, i);
				}
				
				
				
				if (photoView != null) {
					int scrollX = (int)(photoView.getScrollX()-1.0);
					HorizontalScrollView hsv = (HorizontalScrollView) photoView;
				
		  		  	// Scrolls the strip to the right edge of the last child in its inner row so
		  		  	// the newest thumbnail is in view.
		  		  	View targetView = ((LinearLayout)hsv.getChildAt(0)).getChildAt(((LinearLayout)hsv.getChildAt(0)).getChildCount()-1);

					hsv.scrollTo(targetView.getRight(), 0);
				}

				// Reached only if every file was added; a failure partway keeps the items added
				// before it and shows the media error.
				setPostMenuEnabled(true);
			} catch (Exception e) {
				
				e.printStackTrace();
				Toast.makeText(context, R.string.social_post_attachment_media_error, Toast.LENGTH_SHORT).show();
			}

		}
		 
	}
	
	/**
	 * A plain post with a photo strip is handled as type 1. Only photo and video types build a
	 * thumbnail. The thumbnail is tagged with its MediaMessage, which handleMediaResult and the
	 * remove listener use, and it also adds a selectedGalleryItems entry.
	 */
	private void addMediaView(MediaMessage newItem, int index) {
	
		int myPostType = (postType == 0 && photoViewAdded) ? 1 : postType;
		
		if (myPostType == 1 || myPostType == 3) {

			LinearLayout viewGroup = (LinearLayout) photoView.findViewById(R.id.container);
			RelativeLayout data_media = (RelativeLayout) getLayoutInflater().inflate( R.layout.item_club_write_photo_child, null);
			data_media.setTag(newItem);
			
			viewGroup.addView(data_media, index);
	
			PositionedImageView imgView = (PositionedImageView) data_media.findViewById(R.id.img);
			imgView.setPosition(index);
			ImageButton imgBtn = (ImageButton) data_media.findViewById(R.id.btn_del);
	
			selectedGalleryItems.add(new DataSocialSimpleGalleryItem(newItem.getServerId(), newItem.getTimestamp(), newItem.isEnabled(), newItem.getName()));
			
			String cacheKey = "";
		
			// The cache key is a fixed prefix plus the file name, with .mp4 removed for videos; on
			// a cache miss the key goes on the view and a background loader fills it.
			if (myPostType == 1) {
		         cacheKey = "T_I_" + newItem.getFileName();
			} else if (myPostType == 3) {
				
				cacheKey = "V_T_" + newItem.getFileName().replace(".mp4", "");
			}
	
	
			if (FileManager.getBitmapCache().isLoaded(cacheKey)) {
				imgView.setImageBitmap(FileManager.getBitmapCache().get((cacheKey)));
			} else {
				imgView.setTag(cacheKey);
				if (myPostType == 1) {
				
					ImageLoaderThread.loadDualImage(newItem.getName(), newItem.getFileName(), imgView, index);
					
					
				} else if (myPostType == 3) {
				
					ImageLoaderThread.loadTripleImage(newItem.getCaption(), cacheKey, newItem.getFileName(), imgView, index);
				}
	  	    }
	
			imgBtn.setTag(newItem);
			imgBtn.setOnClickListener(new AttachmentRemoveClickListener(this, viewGroup, imgBtn, newItem, data_media));
	
			HugAlbumData.checkById(newItem);
		
			((android.widget.LinearLayout.LayoutParams)data_media.getLayoutParams()).rightMargin = ViewUtils.dpToPx(this, 7);
	
			// A location entry also sits in mediaItems, so the limits allow for it. A video hides
			// the add button at one item, or above one when a location exists; [location, video]
			// has size 2 and hides it. Images hide it at 10 items, or above 10 with a location, so
			// 10 images plus a location (11) hides it; shared-in photos always hide it.
			if (myPostType == 3) {
				data_media.findViewById(R.id.img_play).setVisibility(View.VISIBLE);
				if (hasLocation()) {
					if (mediaItems.size() > 1) {
						viewGroup.findViewById(R.id.btn_add).setVisibility(View.GONE);
					} else {
						viewGroup.findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
					}
				} else {
					if (mediaItems.size() >= 1) {
						viewGroup.findViewById(R.id.btn_add).setVisibility(View.GONE);
					} else {
						viewGroup.findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
					}
				}
			} else if (myPostType == 1) {
				if (hasLocation()) {
					if(fromOs || mediaItems.size() > 10) {
						viewGroup.findViewById(R.id.btn_add).setVisibility(View.GONE);
					} else {
						viewGroup.findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
					}
				} else if(mediaItems.size() >= 10) {
					viewGroup.findViewById(R.id.btn_add).setVisibility(View.GONE);
				} else {
					if(!fromOs && mediaItems.size() < 10) {
						viewGroup.findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
					} else {
						viewGroup.findViewById(R.id.btn_add).setVisibility(View.GONE);
					}
				}
			}
		} 

		photoView.postDelayed(new MediaListScrollRunnable(this), 100);
	}

	private boolean hasLocation() {
		for (MediaMessage item : mediaItems) {
			if (item.getType() == 4) {
				return true;
			}
		}
		return false;
	}

	/**
	 * file: URIs are read from disk; other URIs are queried in MediaStore for id, path, size,
	 * duration and title. Sizes are capped at Integer.MAX_VALUE before the int cast. An empty path
	 * or zero size is rejected, and so is anything over 120 * 1024 * 1024 = 125,829,120 bytes.
	 */
	private void handleVideoResult(Intent data) {
		if (data == null) {
			Toast.makeText(context, R.string.social_post_attachment_media_error, Toast.LENGTH_SHORT).show();
			return;
		}

		Uri videoUrl = data.getData();

		if (videoUrl == null) {
			Toast.makeText(context, R.string.error_file_is_not_correct, Toast.LENGTH_SHORT).show();
			return;
		}

		LinearLayout viewGroup = (LinearLayout) photoView.findViewById(R.id.container);
		try {
			MediaMessage newItem = new MediaMessage(3);
			String fileName = KeyUtil.createSessionKey() + ".mp4";
			
			newItem.setFileName(fileName);
			String filePath, caption = "";
			int fileSize = 0;
			long time = 0;
			int duration = 0;

			if (videoUrl.toString().startsWith("file")) {

				File cursor = new File(URI.create(videoUrl.toString()));
				if (cursor != null) {
					filePath = cursor.getAbsolutePath();
					fileSize = (int) Math.min(cursor.length(), Integer.MAX_VALUE);
				
				} else {
					filePath = "";
				}
	
			} else {

				String[] proj = {
						MediaStore.Images.Media._ID,
						MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.SIZE,
						MediaStore.Video.Media.DURATION,
						MediaStore.Video.Media.TITLE
				};

				Cursor cursor = context.getContentResolver().query(videoUrl, proj, null, null, null);
				try {
				if (cursor != null && cursor.moveToFirst()) {
					int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
					int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					int sizeColumn = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
					int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
					int titleColumn = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);

					// The MediaStore row id is stored as the timestamp, as handleGalleryVideo
					// stores the gallery item id.
					time = cursor.getLong(idColumn);
					fileSize = (int) Math.min(cursor.getLong(sizeColumn), Integer.MAX_VALUE);
					filePath = cursor.getString(pathColumn);
					duration = cursor.getInt(durationColumn);
					String[] tempSplit = filePath.split("/");
					caption = tempSplit[tempSplit.length-1];
				} else {
					filePath = "";
				}
				} finally {
				cursor.close();
				}
			}

			if (fileSize == 0 || filePath.equals("")) {
				Toast.makeText(context, R.string.error_file_is_not_correct, Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (fileSize > 120 * 1024 * 1024) {
				Toast.makeText(context, getString(R.string.send_file_failed_reason_size_limit), Toast.LENGTH_SHORT).show();
				return;
			}

			// The caption holds the full path, which addMediaView passes to the thumbnail loader,
			// and the text holds the file name.
			newItem.setCaption(filePath);
			newItem.setFileSize(fileSize);
			newItem.setTimestamp(time);
			newItem.setDuration(duration);
			newItem.setDeletable(true);
			
			newItem.setText(caption);
			
			// The first existing video entry is dropped before the new one is added, so one video
			// stays attached.
			MediaMessage item = null;
	        for (MediaMessage m : mediaItems) {
	           if (m.getType() == 3) {
	            	item = m;
	            	break;
	            }
	        }
	        mediaItems.remove(item);
	        mediaItems.add(newItem);
	        
	        // Videos are inserted at index 0, so when more than one child exists the first is the
	        // previous video thumbnail.
	        if (viewGroup.getChildCount() > 1) {
	        	viewGroup.removeViewAt(0);
	        }
	        
	        addMediaView(newItem, 0);
	        
	        new Handler().postDelayed(new SendButtonUpdateRunnable(this), 300);
		} catch (Exception er) {
		
			er.printStackTrace();
			Toast.makeText(context, R.string.error_file_is_not_correct, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Same size limit and single-video replacement as handleVideoResult, but the path comes from
	 * the gallery item, no duration is set, and the post button is enabled at once.
	 */
	private void handleGalleryVideo(GalleryItem result) {
	
		if (result.getFileLength() > 120 * 1024 * 1024) {
			Toast.makeText(context, getString(R.string.send_file_failed_reason_size_limit), Toast.LENGTH_SHORT).show();
			return;
		}

		LinearLayout viewGroup = (LinearLayout) photoView.findViewById(R.id.container);		
	
		MediaMessage newItem = new MediaMessage(3);
		String fileName = KeyUtil.createSessionKey() + ".mp4";
		
		newItem.setFileName(fileName);
		newItem.setCaption(result.getRootPath());
		newItem.setFileSize((int)result.getFileLength());
		newItem.setTimestamp(result.getId());
		newItem.setDeletable(true);
	
		MediaMessage item = null;
        for (MediaMessage m : mediaItems) {
           if (m.getType() == 3) {
            	item = m;
            	break;
            }
        }
        mediaItems.remove(item);
        mediaItems.add(newItem);
        
        if (viewGroup.getChildCount() > 1) {
        	viewGroup.removeViewAt(0);
        }
        
        addMediaView(newItem, 0);
        setPostMenuEnabled(true);
      

	}
	private void handleAudioResult(Intent data) {

		if (data == null) {
			Toast.makeText(context, R.string.social_post_attachment_audio_error, Toast.LENGTH_SHORT).show();
			return;
		}

		// The fileLength extra is stored through setDuration; no thumbnail is added for audio.
		int fileSize = data.getIntExtra("fileLength", 0);
		String fullPath = data.getStringExtra("fileName");
		String filePath = data.getStringExtra("filePath");
 
		MediaMessage newItem = new MediaMessage(2, fullPath);
		newItem.setName(filePath);
		newItem.setDuration(fileSize);
		newItem.setDeletable(true);
		mediaItems.add(newItem);

	}
	/**
	 * Packs the schedule's location into the Intent shape a map result has, so
	 * handleLocationIntent treats both alike: the high value becomes latitude and the low value
	 * longitude.
	 */
	private void sendLocation(ScheduleSection schedule) {
		Intent data = new Intent();
		data.putExtra("latitude", schedule.getValueHigh());
		data.putExtra("longitude", schedule.getValueLow());
		data.putExtra("snapshot", schedule.getNote());
		data.putExtra("address", schedule.getLabel());
		
		handleLocationIntent(data);
		setPostMenuEnabled(true);
	}
	/**
	 * Missing coordinates read as 0.0. An existing location entry is overwritten through copyFrom,
	 * keeping its place in mediaItems; otherwise the new one is appended. The schedule section is
	 * reset afterwards, and only a plain post enables the post button here.
	 */
	private void handleLocationIntent(Intent data) {

		if (data == null) {
			Toast.makeText(context, R.string.social_post_attachment_map_error, Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			double latitude = data.getDoubleExtra("latitude", 0D);
			double longitude = data.getDoubleExtra("longitude", 0D);
			String snapshot = data.getStringExtra("snapshot");
			String address = data.getStringExtra("address");

			MediaMessage newItem = new MediaMessage(4);

			if (address != null) {
				newItem.setDescription(address);
			}

			newItem.setLatitude(latitude);
			newItem.setLongitude(longitude);
			newItem.setFileName(snapshot);
			newItem.setName(StorageDirectories.getTempDirectory());
			newItem.setDeletable(true);

			locationText.setText(address);
			updateLocationIcon(true);
		

			int replace = -1;
			for (int i = 0; i < mediaItems.size(); i++) {
				if (mediaItems.get(i).getType() == 4) {
					replace = i;
					break;
				}
			}
			if (replace > -1) {
				mediaItems.get(replace).copyFrom(newItem);
			} else {
				mediaItems.add(newItem);
			}

			if (scheduleSection != null) {
				scheduleSection.reset();
			}

			
			if (postType == 0) {
				setPostMenuEnabled(true);
			}					
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.social_post_attachment_map_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * One entry per picked contact; an empty phone or email is replaced by the placeholder text
	 * Empty!.
	 */
	private void handleContactResult(Intent data) {

		if (data == null) {
			Toast.makeText(context, R.string.social_post_attachment_contact_error, Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<ContactItem> contactList = data.getParcelableArrayListExtra("contactList");

		if (contactList == null) {
			Toast.makeText(context, R.string.social_post_attachment_contact_error, Toast.LENGTH_SHORT).show();
			return;
		}

		MediaMessage newItem;
		for (ContactItem itm : contactList) {
			newItem = new MediaMessage(6);
			newItem.setContactName(itm.getName());
			newItem.setContactPhone(TextUtils.isEmpty(itm.getPhone()) ? "Empty!" : itm.getPhone());
			newItem.setContactEmail(TextUtils.isEmpty(itm.getEmail()) ? "Empty!" : itm.getEmail());

			mediaItems.add(newItem);
		}
	}

	/**
	 * A missing entry or any field error is caught and shown as the media error, and nothing is
	 * added.
	 */
	private void handleYoutubeResult(Intent data) {
		if (data == null) {
			Toast.makeText(context, R.string.social_post_attachment_media_error, Toast.LENGTH_SHORT).show();
			return;
		}
		
		try {
			YouTubeEntry selectedItem = (YouTubeEntry)data.getSerializableExtra("youtubeEntry");
			MediaMessage newItem = new MediaMessage(8);
			newItem.setYoutubeUrl(selectedItem.getLink());
			newItem.setYoutubeTitle(selectedItem.getTitle());
			newItem.setYoutubeThumbUrl(selectedItem.getMqThumbnail());
			mediaItems.add(newItem);
		} catch (Exception e) {
			
			e.printStackTrace();
			Toast.makeText(context, R.string.social_post_attachment_media_error, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Updates the first schedule entry in place or appends one. setPollMedia does the same for
	 * polls, keeping one of each.
	 */
	private void setScheduleMedia(ScheduleSection schedule) {
		for (MediaMessage item : mediaItems) {
			if (item.getType() == 10) {
				item.copyFrom(new MediaMessage(schedule));
				return;
			}
		}
		mediaItems.add(new MediaMessage(schedule));
	}

	private void setPollMedia(PollOptionsSection poll) {
		for (MediaMessage item : mediaItems) {
			if (item.getType() == 11) {
				item.copyFrom(new MediaMessage(poll));
				return;
			}
		}
		mediaItems.add(new MediaMessage(poll));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * These field initializers capture this activity; the receiver is registered only between
	 * onResume and onPause, and progressCallback is used only when directSend is false.
	 */
	private BroadcastReceiver receiver = new PostEventReceiver(this);
	ResultCallback progressCallback = new SocialPostProgressNotifier(this);
	ResultCallback stateCallback = new SocialPostTaskStateNotifier(this);
	ResultCallback resultCallback = new SocialPostTaskResultNotifier(this);
	Handler handler = new SocialPostMessageHandler(this);

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Events compare the schedule's date in milliseconds with the stored start time times 1000,
	 * and the text with the stored contents. Replies compare only the text, and a missing reply or
	 * editor counts as changed. Posts also count a missing stored post as changed.
	 */
	private boolean hasEditChanges() {
		SocialPost searchResult = SocialDataStore.getSearchResult(postId);
		if (postType == 10) {
			// event
			List<MediaMessage> mediaItems = searchResult.getMediaItems();
			MediaMessage targetItem = null;
			for (MediaMessage item : mediaItems) {
				if (item.getType() == 10) {
					targetItem = item;
				}
			}

			if (scheduleSection.getDateMillis() != targetItem.getStartTime() * 1000L || !searchResult.getContents().equals(contentEditText.getText().toString())) {
				return true;
			}

			return false;
		} else {
			// post
			if (!isPostKind()) {
				return editReply == null || contentEditText == null || !editReply.getContents().equals(contentEditText.getText().toString());
			}
			if (searchResult == null || contentEditText == null) {
				return true;
			} else {
				if (searchResult.getContents().equals(contentEditText.getText().toString())) {
					return false;
				}
			}
			return true;
		}
	}

	
	private boolean hasUnsavedInput() {
		return !isInputEmpty();
	}

	/**
	 * Polls and events ask their section; other types are empty only when the editor exists, has
	 * no characters and mediaItems is empty. A missing editor therefore counts as unsaved input.
	 */
	private boolean isInputEmpty() {
		if (postType == 11) {
			return pollSection.isBlank();
		} else if (postType == 10) {
			return scheduleSection.isTitleEmpty();
		}
		return (contentEditText != null) && contentEditText.length() <= 0 && mediaItems.size() == 0;
	}

	@Override
	public void onEmoticonClick(ResourceBitmap bitmap) {
		// Matches the 4000-character editor limit: 3990 characters plus a 12-character emoticon
		// name gives 4002 and shows the size error instead.
		if (contentEditText.getText().length() + bitmap.getName().length() < 4000) {
			EmoticonManager.getInstance().insertContent(contentEditText, bitmap);
		} else { 
			showSizeError();
		}
	}
	
	@Override
	public void onClick(View v) {
		
		if (v != null) {
			
			if (v.getId() == R.id.btn_add) {
				
				// Picking from the add button closes the sticker overlay and keyboard, then opens
				// the gallery as a non-first launch.
				if (postType == 1 ||  (postType == 0 && photoViewAdded)) {
					pickAttachment(1);
					
				} else if(postType == 3) {
					
					pickAttachment(3);
					
				}
				launchAttachment(postType, true, false);

				
			} else if (v.getId() == R.id.btn_emoticon) {
				toggleStickerPanel();
				
			} else if (v.getId() == R.id.btn_location) {
				
				// Location needs the agreement preference. When it is set, a location already
				// shown opens menu 9714 and none opens the map; otherwise the overlay and keyboard
				// are closed and the agreement dialog appears.
				boolean check = PrefManager.getInstance().getBoolean2(v.getContext(), "agreement.location.dialog", false);
				if(check){
					if (!TextUtils.isEmpty(locationText.getText())) {
						showDialog(9714);
					} else {
						launchAttachment(4, false, false);
					}
				} else {
					if (stickerShown) {
						toggleStickerPanel();   // force close	
						hideKeyboard();
					}
					showLocationAgreement(v.getContext());
				}
				
			} else if (v.getId() == R.id.btn_image) {

				// Adds the strip if needed and clicks its add button, so the image button opens
				// the gallery like the strip does.
				addPhotoView();
				this.onClick(photoView.findViewById(R.id.btn_add));

			}
		}
	}

	private void showLocationAgreement(Context ctx) {
		
		LocationAgreementDialog localLocationAgreeDialog = new LocationAgreementDialog();
		localLocationAgreeDialog.setPositiveButton(R.string.agreement_location_dialog_ok_button, new LocationAgreementClickListener(this, ctx, localLocationAgreeDialog));
		localLocationAgreeDialog.setNegativeButton(R.string.button_cancel, new DialogDismissClickListener(this, localLocationAgreeDialog));
		
		localLocationAgreeDialog.show(getSupportFragmentManager(), "locationAgreeDlg");
	}

	private void pickAttachment(int index) {
		if (stickerShown) {
			toggleStickerPanel();
		}
		prepareAttachment(index, postType == -1 || postType == 0);
	}
	
	/**
	 * Does nothing for empty input. Poll data is stored before building, and for events the old
	 * schedule entry is removed and a fresh one appended, which moves it to the end of mediaItems.
	 */
	void submitPost(boolean isNotify) {

		if (!isInputEmpty()) {
				
			if (postType == 11) {
				setPollMedia(pollSection);
			} else if (postType == 10) {
				for (int i = 0; i < mediaItems.size(); i++) {
					if (mediaItems.get(i).getType() == 10) {
						mediaItems.remove(i);
						break;
					}
				}
				setScheduleMedia(scheduleSection);
			}
			
			ContentItem ti = buildContentItem(isNotify);
		
			int postResult;
			if (directSend) {
				if (this.postType == 3
						&& PrefManager.getInstance().getBoolean2(this, "pref.charge.network.show", false)) {
					Bundle args = new Bundle();
					args.putBoolean("usePush", isNotify);
					showDialog(9812, args);
					postResult = 0;
				} else {
					// The sender is queued without a callback and the screen finishes with
					// RESULT_OK at once; post kinds also clear the remembered search text.
					postSender = PostSender.create(tagTracker.getTagIds(), ti, null, isNotify);
					SocialUploadManager.getInstance().enqueue(postSender);

					if (isPostKind()) {
						SocialDataStore.lastSearchText = "";
					}

					setResult(Activity.RESULT_OK);
					finish();
					postResult = 0;
				}
			} else {
                // Starts as a failure so an exception from create or start leaves 1 and shows the
                // Invalid parameter toast.
                postResult = 1;
				try {
					postSender = PostSender.create(tagTracker.getTagIds(), ti, progressCallback, isNotify);
					postSender.start();
					postResult = 0;
				} catch(Exception er) {				
				}
			} 
			
			if (postResult != 0) {
				Toast.makeText(context, "Invalid parameter", Toast.LENGTH_SHORT).show();
			}
		}
	}

	
	/**
	 * After the kind-specific fields are built, edit mode, edit kind and the mediaItems list are
	 * set on the result.
	 */
	ContentItem buildContentItem(boolean isNotify) {
		ContentItem result;
		
		if (isPostKind()) {
			result = buildPostItem(isNotify);
		} else {
			result = buildReplyItem(isNotify);
		}
		
		if (result != null) {
			result.setEditMode(editMode);
			result.setEditKind(editKind);
			result.setMediaItems(mediaItems);
		}
		
		return result;
	}
	
	/**
	 * New posts other than polls and events become type 9 with more than one attachment; polls and
	 * events become 99. Three images on a photo post give 9, and an event with schedule plus
	 * location gives 99, while an event with only its schedule stays 10.
	 */
	private ContentItem buildPostItem(boolean isNotify) {
		SocialPost result;
		
		if (editMode == 1) {
			result = buildEditedPost();
		} else {
			
			int type = postType;

			if (postType != 11 && postType != 10) {
			
				if (mediaItems.size() > 1) {
					
					type = 9;
					
				}

			} else {

				if (mediaItems.size() > 1) {
					type = 99;
				}

			}
			
			result = buildNewPost(type, isNotify);
			
			if (editKind == 3) {
				result.setState(1);
			}
		}
		
		return result;
	}

	/**
	 * Only kind 2 sets the reply target, using replyToId from the intent.
	 */
	private ContentItem buildReplyItem(boolean isNotify) {
		DataSocialReply result;
		if (editMode == 1) {
			result = buildEditedReply();
		} else {
			result = buildNewReply(isNotify);	
			
			if (editKind == 2) {
				result.setReplyTo(replyToId);
			}
		}
	
		return result;
	}
	
	PostSender postSender;

	/**
	 * Removes wait dialog 103 on the UI thread first. -3 does nothing more, -10000 reports a
	 * network failure, and -1 reports a permission error for kind 3 or a missing post otherwise.
	 * Any other value is success: the mode and kind are returned with RESULT_OK and the screen
	 * finishes.
	 */
	void onPostResult(int result) {

		postResult(103);
		this.waitDialog = null;
		switch (result) {
		case -3:
			break;
		case -10000:
			Toast.makeText(this, getString(R.string.posting_failed_reason_network), Toast.LENGTH_LONG).show();
			break;
		case -1:
			if (editKind == 3) {
				Toast.makeText(this, getString(R.string.noti_error_permission), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, getString(R.string.replying_failed_reason_post_not_exist), Toast.LENGTH_LONG).show();
			}
			
			break;
    	default:

			Intent returnIntent = new Intent();

			returnIntent.putExtra("s.post.edit.mode", editMode);
			returnIntent.putExtra("s.post.edit.kind", editKind);

			if (isPostKind()) {
				SocialDataStore.lastSearchText = "";
			}
			
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
    	}
	}
	
	private void postResult(final int key) {

		runOnUiThread(new RemoveDialogRunnable(this, key));
	}
	
	/**
	 * Keeps the original time, id, state and media fields, and the counts, answers and likers
	 * (in a list of its own) that UpdatePostTask copies back over the stored post. The phone number
	 * comes from the current user. Without editPost only the room and the contents are set.
	 */
	private SocialPost buildEditedPost() {
		SocialPost result = new SocialPost();
		
		if (editPost != null) {
			// the likers' list is made first, as copyFrom fills only a list that is there
			result.getLikeUsers();
			result.copyFrom(editPost);
			result.setTime(editPost.getTime());
			
			result.setPostId(editPost.getPostId());
			result.setState(editPost.getState());
			result.setPhoneNumber(DataContainer.getMyInfo().getUsn());

			result.setMedia(editPost.getMedia());
			result.setMediaFileName(editPost.getMediaFileName());
			result.setMediaType(editPost.getMediaType());
		}
		// Set after the copied fields, so the current room and editor text win over whatever
		// copyFrom brought in.
		result.setRoomId(socialId);
		result.setContents(contentEditText != null ? contentEditText.getText().toString() : "");
		
		return result;
	}
	
	/**
	 * Keeps the reply's ids, author number, media and time from editReply, which must be non-null;
	 * only the text comes from the editor.
	 */
	private DataSocialReply buildEditedReply() {
		
		DataSocialReply result = new DataSocialReply();
		
		result.setRoomId(socialId);
		result.setPostId(editReply.getPostId());
		result.setReplyId(editReply.getReplyId());
		result.setPhoneNumber(editReply.getPhoneNumber());
		result.setContents(contentEditText.getText().toString());
		result.setMediaType(editReply.getMediaType());
		result.setMedia(editReply.getMedia());
		result.setTime(editReply.getTime());
		return result;
	}

	/**
	 * New posts carry the current user's number, the editor text, the derived type and empty media
	 * text; the attachments travel through setMediaItems.
	 */
	SocialPost buildNewPost(int type, boolean isNotify) {
		
		SocialPost result = new SocialPost();
		
		result.setRoomId(socialId);
		result.setPhoneNumber(DataContainer.getMyInfo().getUsn());

		result.setContents(contentEditText != null ? contentEditText.getText().toString() : "");
		result.setMediaType(type);
		result.setMedia("");

		return result;
	}
	
	DataSocialReply buildNewReply(boolean isNotify) {
		DataSocialReply result = new DataSocialReply();
		result.setRoomId(socialId);
		result.setPostId(postId);
		
		result.setPhoneNumber(DataContainer.getMyInfo().getUsn());
		
		result.setContents(contentEditText != null ? contentEditText.getText().toString() : "");
		result.setMediaType(0);
		result.setMedia("");
		// Reply time is in whole seconds since the epoch.
		result.setTime(System.currentTimeMillis() / 1000);
		return result;
	}
	

	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cleanup runs after super.onDestroy and inside one try, so a failing step only prints and
		// skips the steps after it.
		try {
		
			if (keyboardLayout != null) {
			
				keyboardLayout.release();
				ViewUtils.releaseView(keyboardLayout);
			}
			if (rootLayout != null) {
				ViewUtils.releaseView(rootLayout);
				
			}

	
			if (emoticonButton != null) {
				emoticonButton.setOnClickListener(null);
			}

	
			if (stickerPanel != null) {
			
				stickerPanel.setOnClickContentPanelItem(null);
			}

			if (contentEditText != null) {
				hideKeyboard();
				contentEditText.setOnKeyPreImeListener(null);
				contentEditText.setOnEditorActionListener(null);
				ViewUtils.releaseView(contentEditText);
			}
		} catch (Exception er){
			er.printStackTrace();
		}
	}

	@Override
	public void onStickerClick(StickerSource newItem) {} 
	
	
	/**
	 * Only keyboard observer updates with value 0 are used, and only the first one stores the
	 * layout height.
	 */
	@Override
	public void update(Observable observerable, Object data) {
		if (observerable instanceof KeyboardChangeDetectLayout.KeyboardObserver) {

			if (((Integer)data).intValue() == 0) {
				if (keyboardHeight == -1) {
					keyboardHeight = keyboardLayout.getHeight();
					int offsetHeight = (CommonUtils.getScreenHeight() - CommonUtils.getStatusBarHeight(this.getWindow()) - keyboardHeight);
				}
			}
		}
	}

	
	@Override
	public void onPostsUpdated(String newItem) {
	}

	final void updateLocationIcon(boolean selected) {
		locationButton.setImageResource(selected ? R.drawable.btn_club_location_s : R.drawable.btn_club_location_n);
	}
	

	/**
	 * Every finish path in this class, including closeActivity and submitPost, clears
	 * HugAlbumData, which addMediaView feeds through checkById.
	 */
	@Override
	public void finish() {
		HugAlbumData.clear();
		super.finish();
	}
	
	/**
	 * Reuses one Toast so repeated size errors show the same toast instead of queuing new ones.
	 */
	final void showSizeError() {
		if (toast == null) {
			toast = Toast.makeText(this, R.string.main_hug_service_err_size_text, Toast.LENGTH_SHORT);
		}
		
		toast.show();
	}
	
	/**
	 * Checks only the mobile network; a device with no mobile network info reports false, so the
	 * video data warning is skipped.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mMobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isConnected = false;
		if(mMobile == null) {
			return false;
		}else{
			isConnected = mMobile.isConnected();
		}
		
		return isConnected;
	}
	
	TextWatcher sectionTextWatcher = new SocialPostTextWatcher(this);
	TextWatcher contentTextWatcher = new PostTextWatcher(this);
	boolean validityChanged = false;
	/**
	 * The schedule section's validity directly enables or disables the post button.
	 */
	@Override
	public void onValidityChanged(boolean newItemm) {
		validityChanged = true;
		setPostMenuEnabled(newItemm);
	}

	/**
	 * Only ever disables the button. Photo and video posts lose it with no media, or with one item
	 * that is neither image nor video, such as a lone location. Plain posts lose it only with no
	 * media and empty text.
	 */
	final void updateSendButton() {
		if (mediaItems.size() < 1) {
			switch (postType) {
				case 1:
				case 3:
					setPostMenuEnabled(false);
					break;
					
				case 0:
					if ( TextUtils.isEmpty(contentEditText.getText().toString())) {
						setPostMenuEnabled(false);
					}
					break;
			}
		} else if (mediaItems.size() == 1) {
			switch (postType) {
				case 1:
				case 3:
					if (!hasImage() && !hasVideo()) {
						setPostMenuEnabled(false);
					}
					break;
			}
		}
	}

	private boolean hasImage() {
		for (MediaMessage item : mediaItems) {
			if (item.getType() == 1) {
				return true;
			}
		}
		return false;
	}
	
	private boolean hasVideo() {
		for (MediaMessage item : mediaItems) {
			if (item.getType() == 3) {
				return true;
			}
		}
		return false;
	}

}
