/*
 * Runs one chat room screen on Android. It reads the room id and launch payloads from the intent
 * and from the shared DataContainer, builds the message list, input bar, sliding attachment
 * drawer, right option drawer, call view, camera viewfinder and banner views, and forwards clicks,
 * touches, context menus and dialogs to a ChatRoomController that holds the message session.
 * onCreate calls initializeViews, which runs initFromIntent, initView, bindListeners and
 * showCoachingIfNeeded in that order, then adds the list headers and starts loading. When loading
 * finishes, onMessageListLoaded sends what was handed over at launch: forwarded messages, files,
 * text, hug actions or a link. Room identity is shared through static fields here and through
 * DataContainer.currentRoomID, which the room-kind checks read; an "anybody" room is a temporary
 * chat whose first send asks the server for a room, while a Timer task polls for its end.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.widget.DrawerLayout;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.IOUtils;

import kr.co.rensafen.ChatDebugCommands;
import kr.co.rensafen.Common;
import kr.co.rensafen.Content.ResourceBitmap;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.PerformanceTimer;
import kr.co.rensafen.R;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.chat.session.ChatManager;
import kr.co.rensafen.chat.session.ChatSendQueue;
import kr.co.rensafen.chat.widget.ChatRoomTitleController;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.controller.LockManager;
import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.hug.data.HugAlbumData;
import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.hug.message.HugAction.ContactUriHugAction;
import kr.co.rensafen.hug.message.HugAction.DropboxHugAction;
import kr.co.rensafen.hug.message.HugAction.FileHugAction;
import kr.co.rensafen.hug.message.HugAction.GalleryHugAction;
import kr.co.rensafen.hug.message.HugAction.Notifier;
import kr.co.rensafen.hug.message.HugAction.VasHugAction;
import kr.co.rensafen.hug.message.HugAction.VideoHugAction;
import kr.co.rensafen.hug.message.HugAction.YoutubeHugAction;
import kr.co.rensafen.hug.receipt.ReadReceiptSender;
import kr.co.rensafen.hug.ui.HugDrawerManager2;
import kr.co.rensafen.hug.ui.HugDrawerManager;
import kr.co.rensafen.hug.ui.KeyboardChangeDetectLayout;
import kr.co.rensafen.hug.ui.LockedFragmentActivity;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHandler;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomMessageHandler;
import kr.co.rensafen.hug.ui.chatroom.control.action.MessageResendQueue;
import kr.co.rensafen.hug.ui.chatroom.control.adapter.MessageAdapter;
import kr.co.rensafen.hug.ui.chatroom.control.adapter.holder.AudioMessageHolder;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatRoomListener;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatRoomSession;
import kr.co.rensafen.hug.ui.widget.image.BitmapCache;
import kr.co.rensafen.library.AnimationFactory;
import kr.co.rensafen.library.ChatRoomEditText;
import kr.co.rensafen.library.ChatRoomIntents;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.DateFormats;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.audio.Callback;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.plugin.DropboxData;
import kr.co.rensafen.plugin.FileInfo;
import kr.co.rensafen.share.ShareResultHandler;
import kr.co.rensafen.sticker.StickerPreView;
import kr.co.rensafen.sticker.util.FileNameUtil;
import kr.co.rensafen.storage.resource.EmoticonManager;
import kr.co.rensafen.storage.resource.StickerManager;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageGroup;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.data.DataMessageMediaAudio;
import kr.co.rensafen.ui.data.DataMessageMediaContact;
import kr.co.rensafen.ui.data.DataMessageMediaPc;
import kr.co.rensafen.ui.data.DataMessageMediaTictocLink;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.voip.MvoipView;
import kr.co.rensafen.ui.widget.CameraPreview;

/**
 * Registers with LockManager in its constructor, so onLocked can arrive before onCreate; onDestroy
 * removes the registration. SuppressLint NewApi silences lint for calls such as setAlpha, which
 * the code guards itself with SessionManager.sdkVersion >= 11.
 */
@SuppressLint("NewApi")
public class ChatRoomHugActivity extends LockedFragmentActivity implements
		View.OnClickListener, View.OnTouchListener, Animation.AnimationListener,
		AbsListView.OnScrollListener, Observer, ChatManager.Listener, LockManager.LockListener,
		ChatRoomListener, MvoipView.OnVisibilityChangedListener {
	/**
	 * Set during creation, set again in onResume when null, and nulled in onPause and
	 * clearInstances, so it points at a room only while that room is being created or is in front;
	 * syncVisibleMessages requires it. initFromIntent also passes it to PrefManager as the Context
	 * right after assigning it.
	 */
	protected static ChatRoomHugActivity activeInstance;
	/**
	 * Unlike activeInstance it survives onPause; only clearInstances, called from finish, resets
	 * it.
	 */
	protected static ChatRoomHugActivity createdInstance;
	/**
	 * Seconds. updateAnybodyStatus delays the first poll by 180 * 1000 = 180000 ms, and
	 * AnybodyPollTask treats a room as idle after 180 * 1000 / 10 = 18000 ms without a newer
	 * message.
	 */
	static int anybodyPollSeconds = 180;
	/**
	 * Static and bound to the main Looper, so messages posted to it from any thread run on the UI
	 * thread; every instance of this activity shares it.
	 */
	static Handler uiHandler = new ForceBottomHandler(Looper.getMainLooper());
	HugSlidingDrawer.OnDrawerOpenListener drawerOpenListener;
	/**
	 * Taken over from DataContainer.hugObjList in initFromIntent, after which the global is
	 * nulled, and executed in sendPendingMessages once the list has loaded.
	 */
	private List<HugAction> hugObjList;
	/**
	 * True when the launch extra extra.sendtype is 1. sendPendingMessages then sends tictocLink as
	 * link media and skips the file list, initial text and hug actions.
	 */
	private boolean tictocLinkMode;
	private String tictocLink;
	DrawerLayout mainDrawer;
	private RelativeLayout patternLayout;
	FrameLayout listLayout;
	private ImageView roomBackground;
	View loadingHeader;
	ListView chatListView;
	ChatInputBar inputBar;
	private View inputBarLayout;
	Button recentButton;
	ProgressBar loadProgress;
	MvoipView voipView;
	ChatRoomTitleController headerPanel;
	View coachingGuideView;
	int pendingScrollOffset;
	int pendingScrollIndex;
	StickerPreView stickerPreview;
	/**
	 * Inflated from its stub on first request by getMemberInfoPanel and cached.
	 */
	private View memberInfoPanel;
	ViewStub etcInfoStub;
	View etcInfoView;
	private ViewStub networkErrorStub;
	View networkErrorView;
	/**
	 * Both fades are built on first use and reused; fillAfter keeps the final alpha after they
	 * end.
	 */
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;
	KeyboardChangeDetectLayout keyboardLayout;
	private ViewGroup cameraPreviewLayout;
	CameraPreview cameraPreviewWidget;
	private ViewStub chatNoticeStub;
	/**
	 * Recreated in every onResume for the current roomId and cancelled in onDestroy; it is null
	 * until the first resume.
	 */
	private ReadReceiptSender readReceiptSender;
	/**
	 * onPause calls its onDone and drops it, so it does not outlive the room being in front.
	 */
	Callback pendingTask;
	MessageAdapter messageAdapter;
	private LayoutInflater layoutInflater;
	private ChatManager chatSession;
	ChatRoomEditText.SizeChangedListener editTextListener;
	String anybodyInviteKey;
	HugDrawerManager drawerManager;
	HugSlidingDrawer slidingDrawer;
	ChatRoomOptionMenu rightOptionMenu;
	/**
	 * Pixels between the drawer's top edge and the input bar, recomputed by applyKeyboardOffset; a
	 * change makes the drawer manager restore its content.
	 */
	public int bottomOffset;
	/**
	 * EDIT by default. setMode switches it, and closeCameraPreview steps CAMERA back to EDIT
	 * before it will close the viewfinder.
	 */
	private Mode currentMode = Mode.EDIT;
	/**
	 * Starts as the intent's currentRoomID. In anybody mode onAnybodyResponse and
	 * sendAnybodyFirstMessage replace it with the room id the server returned, and onDestroy nulls
	 * it.
	 */
	String roomId = null;
	private ArrayList<String> phoneNumbers = null;
	private boolean voipTalkMode = false;
	private boolean activityResultPending = false;
	/**
	 * Launch payloads taken from the intent and from DataContainer. While any of these is
	 * non-null, loadMessageList shows dialog 2006, and onMessageListLoaded removes the dialog and
	 * sends them.
	 */
	private LinkedList<DataMessage> forwardMessages = null;
	private LinkedList<TransferItem> fileDataList = null;
	private String initialContent = null;
	LinkedList<DataMessageGroup> pendingGroups = null;
	private boolean showUnknownFriend = false;
	/**
	 * Last state that the message list reported to onScrollStateChanged; isScrolling compares it
	 * with SCROLL_STATE_IDLE.
	 */
	private int scrollState = 0;
	private View unknownFriendView = null;
	ViewGroup unknownFriendAddLayout = null;
	/**
	 * Read from the pref chatroom.networkErrorView, default true; when false, showNetworkError
	 * does nothing.
	 */
	boolean networkErrorEnabled = true;
	ChatRoomSession messageListSession = null;
	public ChatRoomController messageListController = null;
	boolean cameraPreviewOn = false;
	private TextView unknownFriendText = null;
	/**
	 * Guards checkLoadMore so that a second older-messages request is not started while one is in
	 * flight; it is reset through setLoadingMore.
	 */
	private boolean loadingMore = false;
	/**
	 * Set from the launch extra anybodeMode or from the stored room's flag. It decides whether a
	 * ChatManager is created, which checks onClick runs for the send button, and whether the poll
	 * timer runs.
	 */
	private boolean anybodyMode = false;
	private boolean anybodyOnline = false;
	/**
	 * Null until the invite request answers. After that it holds either the server room id or one
	 * of the markers "0", "-16" or "-1", which onAnybodyResponse stores and onClick turns into
	 * toasts.
	 */
	String anybodyRoomId = null;
	boolean anybodyInvited = false;
	/**
	 * -1 until onAnybodyResponse parses the server's count; sendAnybodyFirstMessage shows the
	 * remaining count only when it is 0 or more.
	 */
	int smsRemainCount = -1;
	/**
	 * Set to roomId in anybody mode, because there the room id is looked up as a contact usn
	 * before a real room exists.
	 */
	String anybodyContactUsn = "";
	/**
	 * Created in initFromIntent, with a first run after 2.5 s and then every 60 s, and replaced in
	 * updateAnybodyStatus. It is cancelled when the room ends and in onDestroy.
	 */
	Timer anybodyPollTimer = null;
	boolean pendingSendFlag = false;
	/**
	 * -1 until measured. update stores the layout height seen on the first portrait keyboard show
	 * and persists it under window.size.keyboard.size; applyKeyboardOffset then uses it to place
	 * the drawer.
	 */
	int savedKeyboardHeight = -1;
	boolean keyboardVisible = false;
	/**
	 * Set by loadMessageList, so onCreate and onResume load the list only once between them.
	 */
	boolean messagesLoaded = false;
	/**
	 * Each flag is read from prefs with default true. Once its guide has been shown, the flag is
	 * cleared and written back as false, so each guide appears only once.
	 */
	private boolean coachMoimMemberPending = false;
	private boolean coachMoimOwnerPending = false;
	private boolean coachToMePending = false;
	private boolean coachChatPending = false;
	private DataRoom currentRoom = null;
	/**
	 * These listeners are created with this activity as their argument when the instance is
	 * constructed, before onCreate runs.
	 */
	View.OnClickListener headerClickListener = new ChatRoomClickListener(this);
	private View.OnClickListener buttonClickListener = new ChatRoomHugClickListener(this);
	MessageAdapter.ItemClickListener adapterListener = new ButtonPressListener(this);
	MessageStateCallback messageStateCallback = new ChatRoomStatsListener(this);
	private BroadcastReceiver eventReceiver = new ChatRoomBroadcastReceiver(this);
	private CameraPreview.CameraFallbackListener cameraToggleListener = new ChatRoomDialogCallback(this);
	/**
	 * Set in onPause when isKeyboardSpaceAvailable holds, that is, a natural or upside-down
	 * rotation with the layout shrunk by the keyboard.
	 */
	boolean rotatedOnPause = false;
	/**
	 * Set when a call starts or the screen locks while the viewfinder is open; onResume clears it
	 * and reopens the viewfinder.
	 */
	private boolean reopenCameraPreview = false;
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ChatRoomLayoutListener(this);
	/**
	 * Both start true. The keyboard height is measured only on the first keyboard show, and the
	 * attach drawer is collapsed until its first switch-in has happened.
	 */
	boolean firstKeyboardLayout = true;
	boolean firstAttachDrawer = true;

	/**
	 * Registering here rather than in onCreate means lock events reach the object from
	 * construction on; onDestroy calls removeListener.
	 */
	public ChatRoomHugActivity() {
		LockManager.getInstance().addListener(this);
	}

	public static ChatRoomHugActivity getActiveInstance() {
		return activeInstance;
	}

	public static ChatRoomHugActivity getCreatedInstance() {
		return createdInstance;
	}

	/**
	 * Called from finish. Afterwards getActiveInstance and getCreatedInstance return null until
	 * another room is created.
	 */
	public static void clearInstances() {
		activeInstance = null;
		createdInstance = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation picked in ScreenOrientationSetting: 0 landscape, 1 portrait, 2 (auto) follows the user.
		setRequestedOrientation(PrefManager.getInstance().getInt(this, "Screen.orientation", 2));
		PerformanceTimer.logTiming(2, "<< Chatroom OnCreate");
		BitmapCache.initialize();
		// Published before initializeViews because isGroupRoom, isMoimRoom and isBrandRoom read
		// DataContainer.currentRoomID, not the roomId field that initFromIntent sets later.
		AlarmNotifier.currentRoomId = DataContainer.currentRoomID = getIntent()
				.getStringExtra("currentRoomID");
		// 0 while the room is in front; onPause sets it to 1.
		AlarmNotifier.pushMode = 0;
		setContentView(R.layout.chat_room);
		this.keyboardLayout = ((KeyboardChangeDetectLayout) findViewById(R.id.chat));
		this.networkErrorEnabled = PrefManager.getInstance().getBoolean(this,
				"chatroom.networkErrorView", true);
		initializeViews(this.keyboardLayout);
		// messagesLoaded is still false on a fresh create, so the headers are added and loading
		// starts here; onResume makes the same check and does not load a second time.
		if (!this.messagesLoaded) {
			setupListView();
			loadMessageList();
			// Anybody and brand rooms, which get no ChatManager, also request their messages from
			// the server through ChatJobQueue.
			if ((this.anybodyMode) || (isBrandRoom())) {
				DataContainer.findRoom(this.roomId);
				ChatJobQueue.loadMessagesFromServer(this.roomId);
			}
		}
		PerformanceTimer.logTiming(2, ">> Chatroom OnCreate");
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu,
			View view, ContextMenu.ContextMenuInfo menuInfo) {
		// Context menu building, item handling and the managed dialogs are all delegated to the
		// controller, which owns the message list state.
		this.messageListController.buildContextMenu(menu, view,
				menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		return this.messageListController.handleMenuItem(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The super result is dropped; the controller builds the dialogs for the ids this activity
		// shows, such as 2005, 2006, 2016 and 2017.
		super.onCreateDialog(id);
		return this.messageListController.createDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		this.messageListController.showDialog(id, dialog);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog,
			Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		this.messageListController.showDialogWithArgs(id, dialog, args);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only on its first press (repeat count 0) and only if hasBackAction
		// closed some panel; otherwise the default handling runs and the room can close. Example:
		// with the sticker panel up, the first back press hides the panel and the room stays open.
		if ((keyCode != KeyEvent.KEYCODE_BACK)
				|| (event.getRepeatCount() != 0) || (!hasBackAction()))
			return super.onKeyDown(keyCode, event);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The Menu key toggles the right option drawer on its first press. toggleRightMenu returns
		// true in every case, so such a press never reaches the default handling.
		if ((keyCode != KeyEvent.KEYCODE_MENU)
				|| (event.getRepeatCount() != 0)
				|| (!toggleRightMenu()))
			return super.onKeyUp(keyCode, event);
		return true;
	}

	public boolean isKeyboardSpaceAvailable() {
		// getRotation returns Surface rotation constants, so 0 and 2 mean the device's natural
		// orientation and its 180-degree turn.
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		// Both parts must hold. For a 1920 px screen and an 1100 px layout, 1920 > 1100 + 138 is
		// true; for a full-height layout of 1900 px it is false.
		return (rotation == 0 || rotation == 2)
				&& CommonUtils.getScreenHeight() > this.keyboardLayout.getHeight() + 138;
	}

	@Override
	public void finish() {
		// Static references are dropped before the base finish, so nothing reaches this room
		// through them once it is closing.
		clearInstances();
		super.finish();
		// Broadcasts mainUiControl with extra.b.item 171 through the session context. It then
		// clears the shared album data, the store listener, the session's messages and audio
		// playback.
		Intent intent = new Intent(EventNames.mainUiControl);
		intent.putExtra("extra.b.item", 171);
		SessionManager.getContext().sendBroadcast(intent);
		HugAlbumData.clear();
		ChatMessageStore.getInstance().setListener(null);
		if (this.messageListSession != null)
			this.messageListSession.clear();
		AudioMessageHolder.stopPlayback();
	}

	@Override
	public void onMemberStatusChanged(String usn) {
		// Routed through refreshMemberStatus, which redraws the list and the header and, when it
		// is open, the option drawer.
		refreshMemberStatus(usn);
	}

	/**
	 * A contact changed its profile: its name and picture in this room are refreshed.
	 */
	@Override
	public void onContactIdReceived(String contactId) {
		refreshMemberStatus(contactId);
	}

	protected void initializeViews(View rootView) {
		PerformanceTimer.logTiming(2, "<< Chatroom initialize");
		// initFromIntent must come first, because it sets layoutInflater, roomId, the controller
		// and the session that initView and bindListeners use.
		initFromIntent();
		initView(rootView);
		bindListeners();
		// Runs last because it uses headerPanel from initView and the session store, and it
		// registers the keyboard observer on the finished layout.
		showCoachingIfNeeded();
		PerformanceTimer.logTiming(2, ">> Chatroom initialize");
	}

	private void initFromIntent() {
		// The shared member list is cleared so that members of a previously opened room do not
		// carry over.
		DataContainer.clearMemberList();
		activeInstance = this;
		createdInstance = this;
		this.layoutInflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// The receiver registered here is unregistered in onDestroy. It listens for screen off,
		// room create, delete and update, image posting and socket connect events.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction(EventNames.chatRoomCreateGroupRoom);
		filter.addAction(EventNames.chatRoomDeleteRoom);
		filter.addAction(EventNames.chatRoomUpdateRoom);
		filter.addAction(EventNames.facebookPostToWallImage);
		filter.addAction(EventNames.networkSocketConnect);
		registerReceiver(this.eventReceiver, filter);
		Intent intent = getIntent();
		if (intent != null) {
			this.roomId = intent.getStringExtra("currentRoomID");
			this.tictocLinkMode = (intent.getIntExtra("extra.sendtype", -1) == 1);
			this.tictocLink = intent.getStringExtra("extra.tictoclink");
			this.voipTalkMode = intent.getBooleanExtra("mVoipTalk", false);
			// getExtras() is dereferenced directly, so an extras bundle must be present.
			// phoneNumber is a list of usns that is used below to fill the invite list.
			this.phoneNumbers = ((ArrayList) intent.getExtras()
					.getSerializable("phoneNumber"));
			this.anybodyMode = intent.getBooleanExtra("anybodeMode", false);
			// Even when the intent does not ask for anybody mode, a stored room can still turn it
			// on.
			if (!this.anybodyMode) {
				DataRoom room = DataContainer.findRoom(this.roomId);
				if (room != null)
					this.anybodyMode = room.isAnyBodyMode();
			}
			if (this.anybodyMode) {
				// The first poll runs 2500 ms after entry and then every 60000 ms. anybodyOnline
				// records whether the message connection is up at that moment.
				this.anybodyPollTimer = new Timer();
				AnybodyPollTask pollTask = new AnybodyPollTask();
				this.anybodyPollTimer.schedule(pollTask, 2500L,
						60000L);
				this.anybodyContactUsn = this.roomId;
				if (MessageSender.isConnected(false))
					this.anybodyOnline = true;
				else
					this.anybodyOnline = false;
			}
			// The forwarding list is copied and the global nulled, as fileDataList and hugObjList
			// are below. The payload then belongs to this room, and a later room cannot send it
			// again.
			if ((DataContainer.forwardingMessageList != null)
					&& (DataContainer.forwardingMessageList.size() > 0)) {
				this.forwardMessages = new LinkedList<>();
				this.forwardMessages
						.addAll(DataContainer.forwardingMessageList);
			}
			DataContainer.forwardingMessageList = null;
			this.fileDataList = DataContainer.fileDataList;
			this.hugObjList = DataContainer.hugObjList;
			this.initialContent = intent.getStringExtra("content");
			DataContainer.fileDataList = null;
			DataContainer.hugObjList = null;
		}
		this.messageListController = new ChatRoomController(8191);
		this.messageListSession = new ChatRoomSession();
		this.messageListController.setSession(this.messageListSession);
		this.messageListController.attachActivity(this);
		// Only ordinary rooms get a ChatManager. Callers test chatSession for null, and onResume
		// resets the badge itself when it is null.
		if (!this.anybodyMode && !isBrandRoom() && !isTempRoom())
			this.chatSession = new ChatManager(this.roomId, this);
		else
			this.chatSession = null;
		// Rebuilds the invite list from the usns passed at launch, leaving out the user's own usn
		// and any usn without a known contact.
		if (this.phoneNumbers != null) {
			DataContainer.inviteContactList.clear();
			for (String number : this.phoneNumbers) {
				if (!number.equals(DataContainer.getMyInfo().getUsn())) {
					DataContact contact = SessionManager.getDataManager().findContactByUsn(number);
					if (contact != null)
						DataContainer.inviteContactList.add(contact);
				}
			}
		}
		this.coachMoimMemberPending = PrefManager.getInstance().getBoolean(activeInstance,
				"Coach.chat.moim1", true);
		this.coachMoimOwnerPending = PrefManager.getInstance().getBoolean(activeInstance,
				"Coach.chat.moim2", true);
		this.coachToMePending = PrefManager.getInstance().getBoolean(activeInstance,
				"Coach.chat.tome", true);
		this.coachChatPending = PrefManager.getInstance().getBoolean(activeInstance,
				"Coach.chat", true);
	}

	private void initView(View rootView) {
		PerformanceTimer.logTiming(2, "<< initView");
		// Inflated without a parent; setupListView adds it as a list header, so it scrolls with
		// the messages.
		this.loadingHeader = this.layoutInflater.inflate(
				R.layout.message_list_header, null);
		this.chatListView = ((ListView) rootView.findViewById(R.id.chatlistview));
		this.loadProgress = ((ProgressBar) this.loadingHeader
				.findViewById(R.id.loadProgressBar));
		this.recentButton = ((Button) rootView.findViewById(R.id.recentButton));
		// Runs before the input bar exists; it needs only layoutInflater and
		// messageListController, both set in initFromIntent.
		updateUnknownFriendView();
		this.inputBar = new ChatInputBar();
		this.inputBar.bindViews(rootView);
		this.mainDrawer = ((DrawerLayout) rootView
				.findViewById(R.id.chatroom_main_drawer));
		this.patternLayout = ((RelativeLayout) rootView
				.findViewById(R.id.chat_pattern));
		this.listLayout = ((FrameLayout) rootView.findViewById(R.id.chatlistview_layout));
		this.roomBackground = ((ImageView) rootView
				.findViewById(R.id.chat_room_bg));
		this.voipView = ((MvoipView) rootView.findViewById(R.id.mvoipView));
		this.voipView.setCurrentRoomId(this.roomId);
		this.voipView.setVisibility(View.VISIBLE);
		// These ViewStubs (etc info, network error banner, brand or anybody notice) are inflated
		// only on demand, and each can be inflated once.
		this.etcInfoStub = ((ViewStub) rootView
				.findViewById(R.id.chat_room_etc_info_stub));
		this.networkErrorStub = ((ViewStub) rootView
				.findViewById(R.id.network_error_stub));
		this.chatNoticeStub = ((ViewStub) rootView
				.findViewById(R.id.temp_chat_brand_buddy_Notice_layout_stub));
		this.inputBarLayout = rootView
				.findViewById(R.id.chat_room_input_bar_layout);
		this.cameraPreviewLayout = ((ViewGroup) rootView
				.findViewById(R.id.chat_room_camera_preview_layout));
		// Needs inputBarLayout, found just above, as the drawer's base view.
		initHugSlidingDrawer(rootView);
		this.headerPanel = new ChatRoomTitleController(this, rootView);
		this.headerPanel.refresh();
		// May post network-error and room-entry runnables, so it runs after the views it touches
		// have been found.
		checkRoomStatus();
		initRightOptionMenu(rootView);
		PerformanceTimer.logTiming(2, ">> initView");
	}

	private void initRightOptionMenu(View rootView) {
		ViewGroup menuLayout = (ViewGroup) rootView
				.findViewById(R.id.chat_room_right_option_menu);
		this.rightOptionMenu = new ChatRoomOptionMenu(this, menuLayout);
	}

	public void updateUnknownFriendView() {
		// Anybody rooms never show the unknown-friend banner.
		if (!this.anybodyMode) {
			this.showUnknownFriend = false;
			DataRoom room = DataContainer.findRoom(this.roomId);
			if (room != null) {
				// Members are scanned in order, and the first one that passes the filter decides.
				// Service TICMAN contacts, dummies, contacts in state 64 and contacts not in state
				// 1 are skipped; every member is skipped when the room id is the user's own usn.
				for (DataContact contact : room.getMembers()) {
					if (contact.isServiceContact() == Common.ServiceType.SERVICE_TICMAN || contact.isDummyContact()
							|| contact.hasState(64) || !contact.hasState(1) || DataContact.isMyUsn(this.roomId)) {
						continue;
					}
					// In a group room one such member is enough to show the banner; in a 1:1 room
					// the member must also lack state 512.
					if (isGroupRoom()) {
						this.showUnknownFriend = true;
					} else if (!contact.hasState(512)) {
						this.showUnknownFriend = true;
					}
					break;
				}
				// The banner view is inflated once and reused. It gets AbsListView params because
				// it becomes a list header.
				if (this.showUnknownFriend) {
					if (this.unknownFriendView == null) {
						this.unknownFriendView = this.layoutInflater.inflate(R.layout.unknown_friend_layout, null);
						this.unknownFriendView.setLayoutParams(new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
					}
					this.unknownFriendText = (TextView) this.unknownFriendView
							.findViewById(R.id.textUnknownFriendSystemMessage);
					DataContact inviter;
					boolean showButtons;
					// showButtons is true in a non-moim group room only when the recorded inviter
					// is a known contact in state 1 and not in state 64. It is false in a moim
					// group room, true in a room of type 0, and false otherwise.
					if (isGroupRoom()) {
						if (!isMoimRoom()) {
							String roomInviter = room.getRoomInviter();
							if (!org.apache.commons.lang3.StringUtils.isEmpty(roomInviter)) {
								inviter = SessionManager.getDataManager().findContactByUsn(roomInviter);
							} else {
								inviter = null;
							}
							showButtons = inviter != null && inviter.hasState(1) && !inviter.hasState(64);
						} else {
							showButtons = false;
							inviter = null;
						}
					} else if (room.getType() == 0) {
						showButtons = true;
						inviter = null;
					} else {
						showButtons = false;
						inviter = null;
					}
					if (showButtons) {
						// The action row is inflated from its stub only the first time; later
						// calls reuse it.
						if (this.unknownFriendAddLayout == null) {
							this.unknownFriendAddLayout = (ViewGroup) ((ViewStub) this.messageListController
									.getActivity().getKeyboardLayout()
									.findViewById(R.id.unknown_friend_add_layout_stub)).inflate();
						}
						View addLayout = this.unknownFriendAddLayout
								.findViewById(R.id.buttonUnknownFriendAdd_layout);
						View blockLayout = this.unknownFriendAddLayout
								.findViewById(R.id.buttonUnknownFriendBlock_layout);
						// Group rooms hide the add and block buttons and keep only the report
						// button, which gets the report icon and 7 dp padding below.
						if (isGroupRoom()) {
							addLayout.setVisibility(View.GONE);
							blockLayout.setVisibility(View.GONE);
						}
						((Button) this.unknownFriendAddLayout.findViewById(R.id.buttonUnknownFriendAdd))
								.setOnClickListener(this);
						((Button) this.unknownFriendAddLayout.findViewById(R.id.buttonUnknownFriendBlock))
								.setOnClickListener(this);
						this.unknownFriendAddLayout.findViewById(R.id.buttonReportSSpam_layout)
								.setOnClickListener(this);
						if (isGroupRoom()) {
							Button button = (Button) this.unknownFriendAddLayout
									.findViewById(R.id.buttonReportSSpam);
							button.setCompoundDrawablesWithIntrinsicBounds(getActiveInstance().getResources()
									.getDrawable(R.drawable.icon_chatroom_report), null, null, null);
							button.setCompoundDrawablePadding(ViewUtils.dpToPx(this, 7));
						}
					}
					// Message choice: 1:1 rooms get thisUserIsNotYourFriendList, group rooms with
					// an eligible inviter get group_chat_from_not_registered_as_friend, and other
					// group rooms get someUserIsNotYourFriendList.
					if (!isGroupRoom()) {
						this.unknownFriendText.setText(R.string.thisUserIsNotYourFriendList);
					} else if (inviter != null && inviter.hasState(1) && !inviter.hasState(64)) {
						this.unknownFriendText.setText(R.string.group_chat_from_not_registered_as_friend);
					} else {
						this.unknownFriendText.setText(R.string.someUserIsNotYourFriendList);
					}
					this.unknownFriendText.setVisibility(View.VISIBLE);
					this.unknownFriendView.setVisibility(View.VISIBLE);
				}
				// A stored room ends the method here, so the moim branch below runs only for a
				// room that is not yet stored.
				return;
			}
			// For a moim room not yet stored, the banner is prepared but GONE. showUnknownFriend
			// is still true, so setupListView adds the banner as a header.
			if (isMoimRoom() && room == null) {
				this.showUnknownFriend = true;
				if (this.unknownFriendView == null) {
					this.unknownFriendView = this.layoutInflater.inflate(R.layout.unknown_friend_layout, null);
					this.unknownFriendView.setLayoutParams(new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				}
				this.unknownFriendView.setVisibility(View.GONE);
			}
		}
	}

	private void bindListeners() {
		boolean sendByEnter = PrefManager.getInstance().getBoolean(
				getApplicationContext(), "Message.sendbyenter", false);
		int fontSize = this.messageListController.getThemeManager().getFontSize();
		// The adapter is created here but attached to the list only in setupListView, after the
		// headers have been added.
		this.messageAdapter = new MessageAdapter(this, this.layoutInflater,
				this.messageListController);
		this.messageAdapter.setItemClickListener(this.adapterListener);
		this.chatListView.setDividerHeight(0);
		this.chatListView.setOnScrollListener(this);
		this.chatListView.setOnTouchListener(this);
		this.recentButton.setOnClickListener(this);
		this.inputBar.setup(this, sendByEnter, fontSize);
		// Brand and temp rooms lock the input bar and cap it at 2000 characters.
		if ((isBrandRoom()) || (isTempRoom())) {
			this.inputBar.lockInput();
			this.inputBar.setMaxLength(2000);
		}
		this.voipView.setScreenModeListener(new VoipViewListener(this));
		this.voipView.setOnVisibilityChangedListner(this);
		// Locked closed against swipes; the drawer is opened and closed only from code.
		this.mainDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		ChatRoomDrawerListener drawerListener = new ChatRoomDrawerListener(
				this);
		this.mainDrawer.setDrawerListener(drawerListener);
		registerForContextMenu(this.chatListView);
		// The session notifies this activity for the room in DataContainer.currentRoomID.
		this.messageListSession.addListener(this, DataContainer.currentRoomID);
	}

	private void refreshAppearance() {
		// Loads the room's theme and applies its pattern colour, its background bitmap
		// (center-cropped and sized by updateBackgroundHeight) and its text colour. onResume calls
		// this, so theme changes made elsewhere show when the user returns.
		this.messageListController.getThemeManager().loadTheme(this.roomId);
		getPatternLayout().setBackgroundColor(
				this.messageListController.getThemeManager().getPatternResource());
		updateBackgroundHeight();
		this.messageListController.getActivity().getRoomBackground()
				.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.messageListController
				.getActivity()
				.getRoomBackground()
				.setImageBitmap(
						this.messageListController.getThemeManager().getBackgroundBitmap());
		this.messageAdapter.notifyDataSetChanged();
		if (this.unknownFriendText != null)
			this.unknownFriendText.setTextColor(this.messageListController
					.getThemeManager().getTextColor());
	}

	private void showCoachingGuide(View guideView) {
		// The guide takes touches through FadeOutTouchListener and is inserted at child index 1 at
		// full size, above the layout's first child; onVisibilityChanged removes it again.
		this.coachingGuideView
				.setOnTouchListener(new FadeOutTouchListener(this));
		this.keyboardLayout.addView(this.coachingGuideView, 1,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void showCoachingIfNeeded() {
		// Group, anybody, brand and temp rooms get a guide only if they are moim rooms: the member
		// guide on the first visit, the owner guide on a later one, each only while the room is
		// stored. Other rooms get the to-me guide only when the room id is the user's own usn.
		if ((isGroupRoom()) || (isAnybodyMode()) || (isBrandRoom())
				|| (isTempRoom())) {
			if ((isMoimRoom())) {
				DataRoom room = DataContainer.findRoom(DataContainer.currentRoomID);
				if ((room != null) && (this.coachMoimMemberPending)) {
					this.coachMoimMemberPending = false;
					PrefManager.getInstance().putBoolean(
							activeInstance, "Coach.chat.moim1", false);
					this.coachingGuideView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.view_coaching_guide_chat_room,
									null, true);
					((TextView) this.coachingGuideView
							.findViewById(R.id.coach_chatroom_text))
							.setText(R.string.coaching_chat_room_moim_mem);
					showCoachingGuide(this.coachingGuideView);
				} else if ((room != null)
						&& (this.coachMoimOwnerPending)) {
					this.coachMoimOwnerPending = false;
					PrefManager.getInstance().putBoolean(
							activeInstance, "Coach.chat.moim2", false);
					this.coachingGuideView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.view_coaching_guide_chat_room2,
									null, true);
					((TextView) this.coachingGuideView
							.findViewById(R.id.coach_chatroom_text2))
							.setText(R.string.coaching_chat_room_moim2);
					showCoachingGuide(this.coachingGuideView);
				}
			}
		} else if ((DataContact.isMyUsn(this.roomId))
				&& (this.coachToMePending)) {
			this.coachToMePending = false;
			PrefManager.getInstance().putBoolean(activeInstance,
					"Coach.chat.tome", false);
			this.coachingGuideView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.view_coaching_guide_chat_room, null,
							true);
			((TextView) this.coachingGuideView
					.findViewById(R.id.coach_chatroom_text))
					.setText(R.string.coaching_chat_room_to_me);
			showCoachingGuide(this.coachingGuideView);
		}
		// A launch for a call defers DeferredLoadRunnable by 300 ms.
		if (this.voipTalkMode)
			MessageDispatcher.getInstance().postDelayed(
					new DeferredLoadRunnable(this), 300L);
		// Pending invites replace the stored messages. Non-moim rooms build a local group room at
		// once; moim rooms show dialog 2016 and load in ChatRoomLoadTask.
		if ((DataContainer.inviteContactList != null)
				&& (DataContainer.inviteContactList.size() > 0)) {
			this.messageListSession.getStore().clearAll();
			if (!isMoimRoom())
				addInvitedMembers();
			else {
				showDialog(2016);
				new ChatRoomLoadTask(this).execute(new Void[0]);
			}
		}
		// Files or initial text together with invites clear the store and build the local group
		// room again.
		if ((this.fileDataList != null)
				&& (this.fileDataList.size() > 0)
				&& (DataContainer.inviteContactList != null)
				&& (DataContainer.inviteContactList.size() > 0)) {
			this.messageListSession.getStore().clearAll();
			addInvitedMembers();
		}
		if ((this.initialContent != null) && (this.initialContent.length() > 0)
				&& (DataContainer.inviteContactList != null)
				&& (DataContainer.inviteContactList.size() > 0)) {
			this.messageListSession.getStore().clearAll();
			addInvitedMembers();
		}
		// Anybody and brand rooms show the notice bar when the room is not stored yet or its
		// notice flag is set.
		if ((this.anybodyMode)) {
			DataRoom room = DataContainer.findRoom(this.roomId);
			if ((room == null) || (room.isVislbieEtcNotice()))
				showChatNotice(true);
		} else if ((isBrandRoom())) {
			DataRoom room = DataContainer.findRoom(this.roomId);
			if ((room == null) || (room.isVislbieEtcNotice()))
				showChatNotice(false);
		}
		// Registers for keyboard show and hide events through update, and restores the keyboard
		// height that an earlier visit saved.
		this.keyboardLayout.addKeyboardObserver(this);
		this.savedKeyboardHeight = PrefManager.getInstance().getInt(
				getApplicationContext(), "window.size.keyboard.size", -1);
	}

	private void addInvitedMembers() {
		// Creates the local group room for the invite list. The title count adds one for the user,
		// so three invitees show 4.
		this.currentRoom = SessionManager.getDataManager().createGroupRoomSimple(
				DataContainer.currentRoomID, DataContainer.inviteContactList);
		this.currentRoom.setTitleDefault();
		this.headerPanel.setTitle(this.currentRoom.getTitle(),
				new StringBuilder(String.valueOf(this.currentRoom
						.getMemberSize() + 1)).toString());
		DataContainer.addMembers(DataContainer.inviteContactList);
	}

	public DataRoom getCurrentRoom() {
		return this.currentRoom;
	}

	public void createGroupRoomFromInvites() {
		// Turns the pending invite list into server messages for the current room id, which is
		// also recorded as beforeRoomID.
		ChatRoomSocialCallback inviteCallback = new ChatRoomSocialCallback(this);
		DataContainer.beforeRoomID = DataContainer.currentRoomID;
		// Contacts not in state 1 are removed. The loop walks backwards, so each removal leaves
		// the indexes still to visit unchanged.
		for (int i = DataContainer.inviteContactList.size() - 1; i >= 0; i--) {
			DataContact contact = DataContainer.inviteContactList.get(i);
			if (contact != null && !contact.hasState(1)) {
				DataContainer.inviteContactList.remove(i);
			}
		}
		DataContainer.inviteContactList.size();
		// More than 10 invitees are sent as invite message groups, which are kept in
		// pendingGroups; 10 or fewer go out as one group-created message. Example: 11 contacts
		// take the first path, 10 take the second.
		if (DataContainer.inviteContactList.size() > 10) {
			this.pendingGroups = ChatJobQueue.sendGroupInviteMessages(DataContainer.currentRoomID,
					DataContainer.inviteContactList, inviteCallback);
		} else {
			ChatJobQueue.sendGroupCreatedMessage(DataContainer.currentRoomID,
					DataContainer.inviteContactList, inviteCallback);
		}
		// After sending, the list is emptied, the room title is set to the group_chatting string,
		// and event 1 is posted to ChatRoomHandler.
		DataContainer.inviteContactList.clear();
		String title = this.messageListController.getActivity().getString(R.string.group_chatting);
		ChatJobQueue.updateRoomTitle(DataContainer.currentRoomID, title);
		ChatRoomHandler.post(1, null);
	}

	final void checkRoomStatus() {
		DataRoom room = DataContainer.findRoom(DataContainer.currentRoomID);
		// A stored anybody room shows the waiting banner until the other side has received the
		// invite, and only after that the network banner. Other rooms post the network banner and,
		// for a group room that is not yet entered and is not a club room, an
		// EnterClubRoomRunnable.
		if (room != null && this.anybodyMode) {
			if (this.anybodyMode && !room.isAnyBodyReceived()) {
				showAnybodyWaiting();
			} else if (!MessageSender.isConnected(false)) {
				showNetworkError();
			}
		} else {
			if (!MessageSender.isConnected(false)) {
				runOnUiThread(new NetworkErrorRunnable(this));
			}
			if (room != null && !room.isAlreadyEntered()
					&& room.isGroupRoom() && !room.isClubGroupRoom()) {
				runOnUiThread(new EnterClubRoomRunnable(this, room));
			}
		}
	}

	public void onAnybodyEnded() {
		// Posted to the UI thread so that AnybodyPollTask can call it from its Timer thread.
		runOnUiThread(new HideEtcInfoRunnable(this));
	}

	final void showNetworkError() {
		// Nothing is shown when the pref has turned the banner off.
		if (this.networkErrorEnabled) {
			// The first call only inflates the stub, and NetworkErrorInflateListener handles the
			// new view; nulling the stub keeps it from being inflated twice. Later calls fade the
			// banner in over 100 ms if it is hidden, then set its text.
			if (this.networkErrorView == null) {
				if (this.networkErrorStub != null) {
					this.networkErrorStub.setOnInflateListener(new NetworkErrorInflateListener(this));
					this.networkErrorStub.inflate();
					this.networkErrorStub = null;
				}
			} else {
				if (this.fadeInAnimation == null) {
					this.fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
					this.fadeInAnimation.setDuration(100L);
					this.fadeInAnimation.setFillAfter(true);
				}
				if (this.networkErrorView.getVisibility() != View.VISIBLE) {
					this.networkErrorView.setVisibility(View.VISIBLE);
					this.networkErrorView.startAnimation(this.fadeInAnimation);
				}
				TextView text = (TextView) this.networkErrorView.findViewById(R.id.text);
				TextView text2 = (TextView) this.networkErrorView.findViewById(R.id.text2);
				text.setText(getString(R.string.network_error_in_chatroom));
				// The auto-resend line appears only for ordinary rooms, the same rooms that get a
				// ChatManager.
				if (!this.anybodyMode && !isBrandRoom() && !isTempRoom()) {
					text2.setVisibility(View.VISIBLE);
					text2.setText(getString(R.string.auto_resend_in_chatroom));
				} else {
					text2.setVisibility(View.GONE);
				}
			}
		}
	}

	final void hideNetworkError() {
		// Fades out over 200 ms, only while the banner is shown; NetworkErrorFadeOutListener
		// receives the end of the animation.
		if (this.networkErrorView != null && this.networkErrorView.getVisibility() == View.VISIBLE) {
			if (this.fadeOutAnimation == null) {
				this.fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
				this.fadeOutAnimation.setDuration(200L);
				this.fadeOutAnimation.setFillAfter(true);
				this.fadeOutAnimation.setAnimationListener(new NetworkErrorFadeOutListener(this));
			}
			this.networkErrorView.startAnimation(this.fadeOutAnimation);
		}
	}

	public View getKeyboardLayout() {
		return this.keyboardLayout;
	}

	@Override
	public void onStart() {
		AnalyticsTracker.getInstance().startSession(this);
		super.onStart();
	}

	@Override
	public void onResume() {
		PerformanceTimer.logTiming(2, "<< Chatroom onResume");
		DateFormats.refreshTimeFormat();
		// A room id containing an underscore counts as a group room, the same test that
		// isGroupRoom applies to the current room id.
		if (getRoomId().contains("_"))
			AnalyticsTracker.getInstance().trackView("Group Chat");
		else
			AnalyticsTracker.getInstance().trackView("1:1 Chat");
		// onPause nulls activeInstance, so it is restored here when the room comes back to the
		// front.
		if (activeInstance == null)
			activeInstance = this;
		if (this.drawerManager != null)
			this.drawerManager.restoreContent();
		// Loads the list only if onCreate did not, based on messagesLoaded.
		if (!this.messagesLoaded) {
			setupListView();
			loadMessageList();
		}
		AlarmNotifier.pushMode = 0;
		// Rooms without a ChatManager clear their own badge. The room's notification count is
		// subtracted from the total badge and set to 0, the room is pushed through
		// MessageDispatcher and ControllerDispatcher, and the toast notification is cancelled.
		if (this.chatSession != null) {
			this.chatSession.onResume();
		} else {
			DataRoom room = DataContainer.findRoom(this.roomId);
			if ((room != null)
					&& (room.getNotificationCount() != 0)) {
				DataContainer.decTotalBadgeCount(room
						.getNotificationCount());
				room.setNotificationCount(0);
				MessageDispatcher.updateRoom(room, false);
				ControllerDispatcher.submitStringInt(this.roomId, 0);
				AlarmNotifier.cancelToastNotification();
			}
		}
		this.headerPanel.resume();
		boolean sendByEnter = PrefManager.getInstance().getBoolean(
				getApplicationContext(), "Message.sendbyenter", false);
		int defaultFontSize = PrefManager.getInstance().getInt(
				getApplicationContext(), "Font.size", 4);
		// A room font of -1 means none is set, so the pref Font.size (default 4) is used instead.
		int fontSize = DataContainer.findRoom(this.roomId) != null
				&& DataContainer.findRoom(this.roomId).getRoomFont() != -1
				? DataContainer.findRoom(this.roomId).getRoomFont() : defaultFontSize;
		this.inputBar.setup(this, sendByEnter, fontSize);
		this.inputBar.focusInput();
		if (this.drawerManager.getStickerPanel() != null)
			this.drawerManager.getStickerPanel().onResume();
		// More than 10 unread messages start a lookup from the last read message. Example: 12
		// unread triggers it, 10 does not.
		DataRoom room = DataContainer.findRoom(this.roomId);
		if ((room != null)
				&& (room.getNotificationCount() != 0)) {
			int notificationCount = room.getNotificationCount();
			if (notificationCount > 10)
				loadUnreadMessages(notificationCount);
		}
		// Redraws a list that already holds messages, so changes made while paused show up.
		if ((this.messageAdapter != null)
				&& (this.messageListSession.getStore().size() > 0))
			this.messageListController.refreshList(false);
		this.voipView.setActivity(this);
		super.onResume();
		// The resend queue, reconnect timing and launcher badge are refreshed on each resume.
		MessageResendQueue.resume();
		SessionManager.resetReconnectDuration();
		DataContainer.sendUnreadCountToLauncher();
		// Reopens the viewfinder that onVoipStarted or onLocked closed.
		if (this.reopenCameraPreview) {
			this.reopenCameraPreview = false;
			if (!this.cameraPreviewOn)
				toggleCameraPreviewMode();
		}
		AppClock.flushPendingReconnect();
		refreshAppearance();
		this.readReceiptSender = new ReadReceiptSender(this.roomId);
		// Two seconds after resume the last message is marked read, except in a group room that is
		// not stored yet.
		if (!isGroupRoom() || isGroupRoom() && room != null)
			MessageDispatcher.getInstance().postDelayed(
					new MarkLastMessageReadRunnable(this), 2000L);
		PerformanceTimer.logTiming(2, ">> Chatroom onResume");
	}

	@Override
	public void onStop() {
		AnalyticsTracker.getInstance().endSession(this);
		super.onStop();
	}

	@Override
	public void onPause() {
		// 1 while the room is not in front.
		AlarmNotifier.pushMode = 1;
		if (this.pendingTask != null) {
			this.pendingTask.onDone();
			this.pendingTask = null;
		}
		if (this.drawerManager != null)
			this.drawerManager.hideAttachPanel();
		// The room is marked read as the user leaves it, and the ChatManager, if any, is paused.
		this.messageListController.getMessageHandler().markRoomRead();
		if (this.chatSession != null)
			this.chatSession.onPause();
		this.headerPanel.resetMemberStatus();
		this.voipView.setActivity(null);
		super.onPause();
		this.inputBar.resume();
		if (isKeyboardSpaceAvailable())
			this.rotatedOnPause = true;
		// From here on getActiveInstance returns null until onResume.
		activeInstance = null;
		ChatDebugCommands.getInstance().stopAutoSend();
		// An open popup menu is closed at once while the viewfinder is showing.
		if ((this.cameraPreviewLayout.getVisibility() == View.VISIBLE)
				&& (this.messageListController.getMenuManager() != null)
				&& (this.messageListController.getMenuManager().isPopupShowing()))
			this.messageListController.getMenuManager().closeImmediately();
	}

	@Override
	public void onDestroy() {
		// Saves recent emoticons and stickers, removes the lock listener and the receiver, and
		// releases the list, adapter, panels, call view, camera and poll timer; fields are nulled
		// to drop their references.
		super.onDestroy();
		EmoticonManager.getInstance().saveRecent();
		StickerManager.getInstance().saveRecentStickers();
		LockManager.getInstance().removeListener(this);
		unregisterReceiver(this.eventReceiver);
		this.eventReceiver = null;
		unregisterForContextMenu(this.chatListView);
		this.chatListView.setAdapter(null);
		this.chatListView = null;
		this.messageAdapter.clearListener();
		this.messageAdapter.release();
		this.messageAdapter = null;
		this.keyboardLayout.release();
		ViewUtils.unbindDrawables(this.keyboardLayout);
		ViewUtils.unbindDrawables(this.loadingHeader);
		ViewUtils.unbindDrawables(this.listLayout);
		this.keyboardLayout.removeKeyboardObserver(this);
		this.keyboardLayout = null;
		this.loadingHeader = null;
		this.listLayout = null;
		if (this.headerPanel != null) {
			this.headerPanel.release();
			this.headerPanel = null;
		}
		if (DataContainer.currentRoomGalleryItemList != null) {
			DataContainer.currentRoomGalleryItemList.clear();
			DataContainer.currentRoomGalleryItemList = null;
		}
		ChatJobQueue.clearQueue();
		this.inputBar.release();
		this.inputBar = null;
		ViewUtils.unbindDrawables(this.recentButton);
		this.recentButton.setOnClickListener(null);
		this.recentButton = null;
		this.loadProgress = null;
		if (this.chatSession != null)
			this.chatSession.release();
		this.chatSession = null;
		this.pendingGroups = null;
		this.adapterListener = null;
		this.roomId = null;
		ViewUtils.unbindDrawables(this.roomBackground);
		this.roomBackground = null;
		this.voipView.release();
		this.voipView.setScreenModeListener(null);
		this.voipView.setOnVisibilityChangedListner(null);
		this.voipView = null;
		this.messageListController.release();
		if (this.readReceiptSender != null) {
			this.readReceiptSender.cancel();
			this.readReceiptSender = null;
		}
		if (this.forwardMessages != null) {
			this.forwardMessages.clear();
			this.forwardMessages = null;
		}
		if (this.drawerManager != null) {
			this.drawerManager.release();
			this.drawerManager = null;
		}
		if (this.cameraPreviewLayout != null) {
			ViewUtils.unbindDrawables(this.cameraPreviewLayout);
			this.cameraPreviewLayout = null;
		}
		if (this.cameraPreviewWidget != null) {
			this.cameraPreviewWidget.releaseCamera();
			this.cameraPreviewWidget = null;
		}
		if (this.messageListController.getMenuManager() != null) {
			this.messageListController.getMenuManager().releasePopup();
		}
		if (this.stickerPreview != null) {
			this.stickerPreview.release();
			this.stickerPreview = null;
		}
		this.currentRoom = null;
		this.messageListSession = null;
		if (this.etcInfoView != null) {
			ViewUtils.unbindDrawables(this.etcInfoView);
			this.etcInfoView = null;
		}
		if (this.anybodyPollTimer != null) {
			this.anybodyPollTimer.cancel();
			this.anybodyPollTimer = null;
		}
		System.gc();
	}

	public void scrollToBottom(boolean force) {
		// While the header is shaking, the list is not refreshed unless force is set; the online
		// state is refreshed in both cases.
		if (!this.headerPanel.isShaking() || force)
			this.messageListController.refreshList(true);
		this.headerPanel.updateOnlineState();
	}

	public void onMembersChanged() {
		this.headerPanel.updateOnlineState();
		if ((this.mainDrawer != null) && (this.rightOptionMenu != null))
			this.rightOptionMenu.refresh();
	}

	public void onRoomStatusChanged() {
		this.headerPanel.updateDisplay();
		// The option drawer is refreshed only while it is open on the right.
		if ((this.mainDrawer != null) && (this.mainDrawer.isDrawerOpen(Gravity.RIGHT))
				&& (this.rightOptionMenu != null))
			this.rightOptionMenu.refresh();
	}

	@Override
	public void onClick(View view) {
		// allowSend stays 1 only for a send-button press in an anybody room that passed every
		// check below. Any other view, and the send button in other rooms, set it to 0 and rely on
		// checkSendBlocked.
		int allowSend = 1;
		boolean tempRoom = isTempRoom();
		if (view.getId() == R.id.send) {
			// Without a connection, an unstored group room gets a try-again toast and other rooms
			// get the network banner; in ordinary rooms the press still goes on to the checks
			// below.
			if (!MessageSender.isConnected(false)) {
				if ((DataContainer.findRoom(this.roomId) == null)
						&& (isGroupRoom()))
					Toast.makeText(this,
							getString(R.string.error_network_try_again),
							Toast.LENGTH_SHORT).show();
				else
					showNetworkError();
			}
			if (this.anybodyMode) {
				if (!MessageSender.isConnected(false)) {
					MessageDispatcher.showToast(
							R.string.connect_failed_please_retry,
							Toast.LENGTH_SHORT);
					return;
				}
				DataRoom room = DataContainer.findRoom(this.roomId);
				if (room == null) {
					// First send in an unstored anybody room: text over 250 characters is refused,
					// the contact must be known, and an invite is requested with dialog 2016 up;
					// onAnybodyResponse handles the answer. Example: 251 characters show the limit
					// toast with 250 and nothing is sent.
					if (this.anybodyRoomId == null) {
						if (MessageSender.isConnected(false)) {
							if (this.inputBar.getText().length() > 250) {
								MessageDispatcher.showToast(
										getString(R.string.anybody_inputbar_limit, Integer.valueOf(250)),
										Toast.LENGTH_SHORT);
								return;
							}
							DataContact contact = SessionManager.getDataManager().findContactByUsn(
									this.anybodyContactUsn);
							if (contact == null) {
								MessageDispatcher.showToast(R.string.download_try_again_later,
										Toast.LENGTH_SHORT);
								return;
							}
							String text = this.inputBar.getText();
							showDialog(2016);
							// The server time string becomes both the message id and, until the
							// response arrives, the global current room id.
							String messageId = DataContainer.currentRoomID = Long.toString(AppClock.getServerTime());
							ChatJobQueue.sendAnybodyInvite(this.anybodyRoomId,
									this.anybodyInviteKey, "MDN",
									this.anybodyContactUsn,
									contact.getName(), text,
									messageId);
						}
						return;
					}
					// Later sends to an unstored room report the marker that onAnybodyResponse
					// left: "0" shows anybody_sms_no_remain, "-16" shows account_mdn_incorrect,
					// and "-1" shows fail_to_send_invitation.
					if (this.anybodyRoomId.equals("0")) {
						MessageDispatcher.showToast(R.string.anybody_sms_no_remain,
								Toast.LENGTH_SHORT);
						return;
					}
					if (this.anybodyRoomId.equals("-16")) {
						MessageDispatcher.showToast(R.string.account_mdn_incorrect,
								Toast.LENGTH_SHORT);
						return;
					}
					if (this.anybodyRoomId.equals("-1")) {
						MessageDispatcher.showToast(R.string.fail_to_send_invitation,
								Toast.LENGTH_SHORT);
					}
					return;
				}
				// A stored anybody room also enforces the 250-character limit. Once the room has
				// ended it stops sending, writing the end marker and stopping the poll, and before
				// the other side has received the invite it refuses to send.
				if (room != null) {
					if (this.inputBar.getText().length() > 250) {
						MessageDispatcher.showToast(
								getString(R.string.anybody_inputbar_limit, Integer.valueOf(250)),
								Toast.LENGTH_SHORT);
						return;
					}
					if (room.isAnyBodyEnd()) {
						if ((handleAnybodyEnd(room))
								&& (this.anybodyPollTimer != null))
							this.anybodyPollTimer.cancel();
						onAnybodyEnded();
						MessageDispatcher.showToast(R.string.anybody_webchat_end,
								Toast.LENGTH_SHORT);
						return;
					}
					if (!room.isAnyBodyReceived()) {
						MessageDispatcher.showToast(R.string.anybody_friend_need_online,
								Toast.LENGTH_SHORT);
						return;
					}
				}
			} else {
				allowSend = 0;
			}
		} else {
			allowSend = 0;
		}
		// A temp room, an allowed anybody send or an unblocked view reaches the controller.
		// Because of short-circuiting, checkSendBlocked and its toasts run only when the room is
		// not a temp room.
		if (tempRoom || !checkSendBlocked(view) || allowSend != 0) {
			if (view.getId() == R.id.functionButton) {
				AnalyticsTracker.getInstance().trackView(
						"Communication HUG (1:1 Chat)");
			}
			this.messageListController.handleClick(view);
		}
	}

	private void sendAnybodyFirstMessage(String text) {
		// Builds the anybody room locally: the server room id replaces roomId and the current room
		// id, and the invite key is parsed as the room's expiry, so it must be a decimal long.
		AppClock.addDateSeparator(this.anybodyRoomId);
		DataContact contact = SessionManager.getDataManager().findContactByUsn(
				this.anybodyContactUsn);
		if (contact == null)
			MessageDispatcher.showToast(R.string.download_try_again_later,
					Toast.LENGTH_SHORT);
		else {
			DataRoom room = SessionManager.getDataManager().createAnybodyRoom(
					this.anybodyRoomId, contact.getName());
			DataContainer.currentRoomID = this.anybodyRoomId;
			this.roomId = this.anybodyRoomId;
			room.setExpiredTimeForAnybody(Long.valueOf(this.anybodyInviteKey));
			MessageDispatcher.updateRoom(room, true);
			String msgStr;
			// A count of 0 or more is formatted with Locale.US into anybody_sms_remain, so 3 gives
			// that text with 3; with -1 the text is anybody_sms_no_remain.
			if (this.smsRemainCount >= 0) {
				String fmtMsg = getString(R.string.anybody_sms_remain);
				msgStr = String.format(Locale.US, fmtMsg,
						Integer.valueOf(this.smsRemainCount));
			} else
				msgStr = getString(R.string.anybody_sms_no_remain);
			// The system notice is stamped 1 ms before the user's first message, which is created
			// next; the user's text is then saved and becomes the room's last message.
			DataMessage message = new DataMessage(0, this.roomId, "system",
					"", 0, 36, msgStr, 1, AppClock.getServerTime() - 1L, "");
			MessageDispatcher.openChatMessage(message);
			SessionManager.getDataManager().notifyMessage(message, true);
			String myUsn = DataContainer.getMyInfo().getUsn();
			String myProfileName = DataContainer.getMyInfo().getProfileName();
			DataMessage message1 = new DataMessage(0, this.roomId, myUsn,
					myProfileName, 8192, 0, text, 1, AppClock.getServerTime(), "");
			MessageDispatcher.openChatMessage(message1);
			SessionManager.getDataManager().saveMessage(message1);
			room.setLastMessage(message1);
			SessionManager.getDataManager().saveRoom(room);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Touches on the list are swallowed while input is locked.
		if (isInputLocked())
			return true;
		return this.messageListController.handleTouch(view, event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if ((this.messageAdapter != null) && (this.chatListView != null)) {
			// The recent button hides when the last visible position equals the adapter count.
			// With only the loading header, 20 messages occupy positions 1 to 20, so position 20
			// means the newest message is on screen.
			if ((this.messageAdapter.getCount() == this.chatListView
					.getLastVisiblePosition()) && (this.recentButton != null))
				this.recentButton.setVisibility(View.GONE);
			// Near the top of a stored room (at or above LOAD_MESSAGE_POSITION), older messages
			// are requested.
			if ((this.chatListView.getFirstVisiblePosition() <= DataContainer.LOAD_MESSAGE_POSITION)
					&& (DataContainer.findRoom(this.roomId) != null))
				checkLoadMore();
			this.messageListController.getMessageHandler().onScroll(firstVisibleItem);
		}
	}

	@Override
	public boolean isInputActive() {
		return this.inputBar.hasText();
	}

	@Override
	public void onScrollStateChanged(AbsListView view,
			int newState) {
		if (view == this.chatListView) {
			this.scrollState = newState;
			// Read receipts are synced only when scrolling stops, not on every scroll frame.
			if (newState == SCROLL_STATE_IDLE)
				syncVisibleMessages();
		}
	}

	@Override
	public void onVisibilityChanged(int newVisibility) {
		onVisibleItemChange(newVisibility);
		// The coaching guide is hidden at once and removed 30 ms later by RemoveOverlayRunnable2.
		if (this.coachingGuideView != null) {
			this.coachingGuideView.postDelayed(new RemoveOverlayRunnable2(
					this), 30L);
			this.coachingGuideView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onEvent(int event, Bundle data) {
		ChatRoomMessageHandler handler = this.messageListController
				.getMessageHandler();
		if (handler != null)
			handler.handleEvent(event, data);
	}

	public void syncVisibleMessages() {
		DataRoom room = DataContainer.findRoom(this.roomId);
		// Runs only for a room of type 1, while a room is in front and the last visible position
		// is at least 1.
		if (room != null && room.getType() == 1
				&& activeInstance != null && this.chatListView != null
				&& this.messageAdapter != null
				&& activeInstance.getListView().getLastVisiblePosition() - 1 >= 0) {
			// List positions include header rows, so they are shifted to adapter indexes; with two
			// headers, positions 3 to 9 become 1 to 7.
			int headerCount = this.chatListView.getHeaderViewsCount();
			int first = this.chatListView.getFirstVisiblePosition() - headerCount;
			int last = this.chatListView.getLastVisiblePosition() - headerCount;
			this.readReceiptSender.sendHcNow(this.roomId, this.messageAdapter,
					first, last);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cleared for every result, so the flag set before launching another screen is reset.
		this.activityResultPending = false;
		// On any result but RESULT_OK, only the forwarding list from request 207 is cleaned up.
		if (resultCode != RESULT_OK) {
			switch (requestCode) {
			case 207:
				if (DataContainer.forwardingMessageList != null)
					DataContainer.forwardingMessageList.clear();
				DataContainer.forwardingMessageList = null;
				break;
			default:
				break;
			}
		} else {
			switch (requestCode) {
			// Picked video: the drawer closes and VideoHugAction sends the returned URI with the
			// controller's hub listener.
			case 3:
			case 203:
			case 204:
				toggleSlidingDrawer(true);
				new VideoHugAction(intent.getData(), this.roomId,
						this.messageListController.getHubListener()).execute(true);
				break;
			case 199: {
				// Invitees come from a picker; a contact in state 1024 aborts the whole invite
				// with a toast.
				Serializable serializable = intent.getExtras().getSerializable("usnList");
				if (serializable == null)
					break;
				List<DataContact> list = new LinkedList<>();
				boolean inviteBlocked = false;
				for (Object usn : (ArrayList) serializable) {
					DataContact contact = DataContainer.getContact((String) usn);
					if (contact.hasState(1024)) {
						Toast.makeText(getApplicationContext(),
								R.string.send_message_failed_reason_invite_blocked,
								Toast.LENGTH_SHORT).show();
						inviteBlocked = true;
						break;
					}
					list.add(contact);
				}
				if (inviteBlocked)
					break;
				DataRoom room = DataContainer.findRoom(this.roomId);
				// An unstored 1:1 room, or a stored room of type 0, moves to a new group id of the
				// form <own usn>_<nextId> with the other members added; this room then finishes
				// and the new one opens. With a group id, the invitees are added to the local room
				// if it is unstored, or sent join messages if it is stored.
				boolean groupRoomId = DataContainer.currentRoomID.contains("_");
				if (room == null && !groupRoomId) {
					String newRoomId = new StringBuilder(String.valueOf(DataContainer.getMyInfo()
							.getUsn())).append("_").append(AppClock.nextId()).toString();
					DataContact contact = SessionManager.getDataManager().findContactByUsn(this.roomId);
					if (contact != null)
						list.add(contact);
					DataContainer.initMemberStatus();
					DataContainer.inviteContactList.clear();
					DataContainer.inviteContactList.addAll(list);
					finish();
					ChatNavigator.getInstance().enterChatRoom(this, newRoomId);
				} else if (room != null && room.getType() == 0) {
					String newRoomId = new StringBuilder(String.valueOf(DataContainer.getMyInfo()
							.getUsn())).append("_").append(AppClock.nextId()).toString();
					List<DataContact> members = room.getMembers();
					members.remove(DataContainer.getMyInfo());
					list.addAll(members);
					DataContainer.initMemberStatus();
					DataContainer.inviteContactList.clear();
					DataContainer.inviteContactList.addAll(list);
					finish();
					ChatNavigator.getInstance().enterChatRoom(this, newRoomId);
				} else if (groupRoomId) {
					if (this.messageListSession == null)
						break;
					if (room == null) {
						DataContainer.inviteContactList.addAll(list);
						if (this.currentRoom == null)
							this.currentRoom = SessionManager.getDataManager()
									.createGroupRoomSimple(DataContainer.currentRoomID,
											DataContainer.inviteContactList);
						this.currentRoom.setTitleDefault();
						this.headerPanel.setTitle(this.currentRoom.getTitle(),
								new StringBuilder(String.valueOf(this.currentRoom
										.getMemberSize() + 1)).toString());
						DataContainer.addMembers(DataContainer.inviteContactList);
					} else if (list.size() > 10) {
						LinkedList<DataMessageGroup> groups = ChatJobQueue.sendGroupChatMessages(
								room.getRoomID(), list);
						if (groups.size() > 0) {
							for (int i = 0; i < groups.size(); i++) {
								if (groups.get(i) != null)
									this.messageListSession.getStore().addMessage(
											groups.get(i), null);
							}
							scrollToBottom(true);
						}
					} else {
						DataMessageGroup group = ChatJobQueue.sendGroupJoinedMessage(
								room.getRoomID(), list);
						if (group != null) {
							this.messageListSession.getStore().addMessage(
									group, null);
							scrollToBottom(true);
						}
					}
				}
				list.clear();
				break;
			}
			case 202:
				new ContactUriHugAction(intent.getData(),
						this.roomId).execute(true);
				break;
			case 206:
				ShareResultHandler.handleResult(this, intent);
				break;
			case 207: {
				// The key extra selects where the forward goes: "friend" opens a chat with the
				// chosen contacts and "room" enters the first chosen room; other values do
				// nothing.
				String titleStr = intent.getStringExtra("key");
				if (titleStr.equals("friend")) {
					Serializable usnList = intent.getExtras()
							.getSerializable("usnList");
					if (usnList != null) {
						ArrayList<String> usnNames = (ArrayList<String>) usnList;
						List<DataContact> targetContact = new LinkedList<>();
						for (String usnName : usnNames)
							targetContact.add(DataContainer
									.getContact(usnName));
						startActivity(ChatRoomIntents
								.createChatRoomIntent(this, targetContact));
					}
					break;
				}
				if (titleStr.equals("room")) {
					Serializable roomList = intent.getExtras()
							.getSerializable("roomList");
					if (roomList != null) {
						List roomNames = (List) roomList;
						ChatNavigator
								.getInstance()
								.enterChatRoom(this,
										((DataRoom) roomNames.get(0)).getRoomID());
					}
				}
				break;
			}
			case 208: {
				// After a contact screen, the banner state is recomputed only for a private room
				// whose first member is now a friend or in state 512.
				DataRoom room = DataContainer.findRoom(this.roomId);
				if (room != null && room.isPrivateRoom()) {
					DataContact member = room.getMember(0);
					if (!member.isMyFriend() && !member.hasState(512))
						break;
					updateUnknownFriendState();
				}
				break;
			}
			case 209: {
				// Each of these cases hands its actions to a runnable on a new thread; for the two
				// picker results the drawer closes first.
				List<HugAction> pendingHugObjects = DataContainer.hugObjList;
				new Thread(new ReleaseHugItemsRunnable(this, pendingHugObjects)).start();
				break;
			}
			case 210: {
				// Each entry of the extra.dropbox list becomes a DropboxHugAction for this room.
				ArrayList dropboxData = (ArrayList) intent
						.getSerializableExtra("extra.dropbox");
				LinkedList<HugAction> dropboxHug = new LinkedList<>();
				for (DropboxData drop : (ArrayList<DropboxData>) dropboxData) {
					dropboxHug.add(new DropboxHugAction(drop, this.roomId));
				}
				toggleSlidingDrawer(true);
				new Thread(new ShowHugItemsRunnable(this, dropboxHug)).start();
				break;
			}
			case 211: {
				ArrayList fileData = (ArrayList) intent
						.getSerializableExtra("extra.list");
				LinkedList<HugAction> fileHug = new LinkedList<>();
				for (FileInfo file : (ArrayList<FileInfo>) fileData) {
					fileHug.add(new FileHugAction(file, this.roomId));
				}
				toggleSlidingDrawer(true);
				new Thread(new HideHugItemsRunnable(this, fileHug)).start();
				break;
			}
			case 212: {
				// send the picked phone book entry as a contact message
				Cursor contact = null;
				Cursor phones = null;
				Cursor email = null;
				// Reads the picked contact's display name and id, then its first phone number and
				// first email, each an empty string when there is none. Any failure is printed,
				// and the cursors are closed in finally.
				try {
					Uri uri = intent.getData();
					ContentResolver cr = getContentResolver();
					contact = cr.query(uri, null, null, null, null);
					if (contact.moveToFirst()) {
						String name = contact.getString(contact
								.getColumnIndex("display_name"));
						String id = contact.getString(contact
								.getColumnIndexOrThrow("_id"));
						phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null, "contact_id = ?", new String[] { id }, null);
						email = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
								null, "contact_id = ?", new String[] { id }, null);
						phones.moveToFirst();
						String phoneNumber = !phones.isAfterLast()
								? phones.getString(phones.getColumnIndex("data1")) : "";
						email.moveToFirst();
						String emailAddress = !email.isAfterLast()
								? email.getString(email.getColumnIndex("data1")) : "";
						DataMessageMediaContact contactMedia = new DataMessageMediaContact(
								name, phoneNumber, emailAddress);
						DataMessage message = ChatJobQueue.sendMediaMessage(this.roomId,
								null, contactMedia);
						if (message != null)
							Notifier.addMessage(message);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					if (contact != null)
						contact.close();
					if (phones != null)
						phones.close();
					if (email != null)
						email.close();
				}
				break;
			}
			case 970:
				// Captured files are sent by SendFilesRunnable on a named thread while dialog 2006
				// is up.
				toggleSlidingDrawer(true);
				if (intent != null) {
					showDialog(2006);
					new Thread(new SendFilesRunnable(this, intent),
							"sendCapturePictureInChatroom").start();
				}
				break;
			case 999:
				// isWillBlock takes precedence over isWillExit.
				if (intent.getBooleanExtra("isWillBlock", false))
					showDialog(2017);
				else if (intent.getBooleanExtra("isWillExit", false))
					showDialog(2005);
				break;
			default:
				break;
			}
		}
	}

	private void loadUnreadMessages(int unreadCount) {
		// The caller has checked that the room is stored. The lookup starts from the room's last
		// read message id, which is passed as a string together with the room id to
		// FindMessageTask.
		int lastReadId = DataContainer.findRoom(this.roomId)
				.getLastReadMessageID();
		new FindMessageTask(this)
				.execute(new String[] { this.roomId,
						Integer.toString(lastReadId) });
	}

	public void sendPendingMessages() {
		// Forwarded plain text (message type 16384, content type 0) is put in the editor and sent
		// through onClick like typed text; every other forwarded message is re-sent as media,
		// followed by a 40 ms sleep that blocks the calling thread.
		if (this.forwardMessages != null) {
			for (DataMessage message : this.forwardMessages) {
				if ((message.getMessageType() == 16384)
						&& (message.getContentType() == 0)) {
					this.inputBar.inputEditor
							.setText(message.getContent());
					onClick(this.inputBar.sendButton);
					continue;
				}
				DataMessageMedia media = message
						.getMedia();
				ChatJobQueue.forwardMedia(this.roomId, message,
						media);
				try {
					Thread.sleep(40L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			this.forwardMessages.clear();
			this.forwardMessages = null;
		}
		// A link send replaces every other launch payload; otherwise files, initial text and hug
		// actions are sent in that order.
		if (this.tictocLinkMode) {
			DataMessageMediaTictocLink linkMedia = new DataMessageMediaTictocLink(
					this.tictocLink);
			Notifier.addMessage(ChatJobQueue.sendMediaMessage(this.roomId,
					null, linkMedia));
		} else {
			// MediaSendTask is executed with a Void array, which its doInBackground casts back.
			if ((this.fileDataList != null) && (this.fileDataList.size() > 0))
				new ChatRoomHugActivity.MediaSendTask(this.fileDataList)
						.execute(new Void[0]);
			if ((this.initialContent != null)
					&& (this.initialContent.length() > 0)) {
				this.inputBar.inputEditor.setText(this.initialContent);
				onClick(this.inputBar.sendButton);
			}
			if ((this.hugObjList != null) && (this.hugObjList.size() > 0)) {
				// The three action types checked below are pointed at this room before they run;
				// each action plays the send sound and is followed by a 40 ms sleep.
				for (HugAction action : this.hugObjList) {
					if (action instanceof VasHugAction)
						((VasHugAction) action).setRoomId(this.roomId);
					else if (action instanceof YoutubeHugAction)
						((YoutubeHugAction) action).setRoomId(this.roomId);
					else if (action instanceof ContactUriHugAction)
						((ContactUriHugAction) action).setRoomId(this.roomId);
					ChatSendQueue.getInstance().playSendSound();
					action.execute(true);
					try {
						Thread.sleep(40L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void setupListView() {
		// Headers are added before setAdapter, because older platform versions throw when a header
		// is added afterwards. The banner, when shown, goes first so it sits above the loading
		// header.
		if (this.showUnknownFriend && this.unknownFriendView != null) {
			this.chatListView.addHeaderView(this.unknownFriendView);
		}
		this.chatListView.addHeaderView(this.loadingHeader);
		this.chatListView.setAdapter(this.messageAdapter);
		this.chatListView.setRecyclerListener(new ChatRoomRecyclerListener(
				this));
	}

	private void loadMessageList() {
		DebugLog.error("ChatRoom", "loadMessage()");
		// Without a session nothing loads and messagesLoaded stays false, so onResume tries again.
		if (this.messageListSession != null) {
			this.messageListSession.loadMessages(this.roomId);
			DataContainer.beforeRoomID = this.roomId;
			// Dialog 2006 covers the wait while launch payloads are pending; onMessageListLoaded
			// removes it.
			if ((this.forwardMessages != null) || (this.fileDataList != null)
					|| (this.initialContent != null)
					|| (this.hugObjList != null)) {
				showDialog(2006);
			}
			PerformanceTimer.logTiming(2, "<< loadMessage");
			this.messagesLoaded = true;
		}
	}

	public void onMessageListLoaded() {
		DebugLog.error("ChatRoom", "onLoadMessageListCompleted()");
		// Unlike loadMessageList, this check also includes tictocLinkMode. If removing dialog 2006
		// fails, the error is printed and the sends still go ahead.
		if ((this.forwardMessages != null) || (this.fileDataList != null)
				|| (this.initialContent != null) || (this.hugObjList != null)
				|| (this.tictocLinkMode)) {
			try {
				removeDialog(2006);
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendPendingMessages();
		}
		// Brand and temp rooms report the room as read to the server once the list has loaded.
		if ((isBrandRoom()) || (isTempRoom()))
			ChatJobQueue.requestServiceRoomRead(this.roomId);
		PerformanceTimer.logTiming(2, ">> onLoadMessageListCompleted");
	}

	/**
	 * setPendingSendFlag and setSendInProgress both write the flag that isPendingSend returns.
	 */
	public void setPendingSendFlag(boolean pending) {
		this.pendingSendFlag = pending;
	}

	public boolean isPendingSend() {
		return this.pendingSendFlag;
	}

	public void setSendInProgress(boolean inProgress) {
		this.pendingSendFlag = inProgress;
	}

	private boolean isCameraModeControl(View view) {
		// True only for the viewfinder's cancel and switch controls, which checkSendBlocked lets
		// through without contact checks.
		boolean status = false;
		if (view != null) {
			switch (view.getId()) {
			case R.id.chat_room_input_bar_cameramode_cancel:
			case R.id.chat_room_input_bar_cameramode_change:
				status = true;
				break;
			default:
				break;
			}
		}
		return status;
	}

	/**
	 * Returns true when the press must not reach the controller, usually after showing the reason
	 * as a toast; one case blocks without a toast.
	 */
	public boolean checkSendBlocked(View view) {
		boolean status;
		try {
			status = false;
			// In anybody rooms the function and emoticon buttons are refused.
			if ((this.anybodyMode)
					&& ((view == this.inputBar.functionButton) || (view == this.inputBar.emoticonButton))) {
				Toast.makeText(getApplicationContext(),
						R.string.anybody_friend_need_tictoc,
						Toast.LENGTH_SHORT).show();
				status = true;
			} else if (!isCameraModeControl(view)) {
				DataRoom room = DataContainer.findRoom(this.roomId);
				// The contact checks apply only to a 1:1 room: not a moim room, not a stored group
				// room, not an unstored room with pending invites, and of type 0 when stored.
				if (!isMoimRoom() && (room == null || !room.isGroupRoom())
						&& (room != null
								|| (DataContainer.inviteContactList == null)
								|| (DataContainer.inviteContactList.size() <= 0))
						&& (room == null || room.getType() == 0)) {
					DataContact contact = SessionManager.getDataManager().findContactByUsn(
							this.roomId);
					if (contact != null) {
						// The room id is looked up as a contact usn. State 1 together with 512
						// blocks with the blocked message; a contact without state 1 is blocked
						// with the uninstalled message.
						if (contact.hasState(1) && contact.hasState(512)) {
							Toast.makeText(
									getApplicationContext(),
									getString(R.string.send_message_failed_reason_blocked),
									Toast.LENGTH_SHORT).show();
							status = true;
						} else if (!contact.hasState(1)) {
							Toast.makeText(
									getApplicationContext(),
									getString(R.string.send_message_failed_reason_uninstalled),
									Toast.LENGTH_SHORT).show();
							status = true;
						}
					} else {
						// Unknown contact: ordinary rooms block with the uninstalled toast.
						// Anybody rooms block without a toast, except that the etc-info event
						// button and the recent button pass.
						if (!this.anybodyMode) {
							Toast.makeText(
									getApplicationContext(),
									getString(R.string.send_message_failed_reason_uninstalled),
									Toast.LENGTH_SHORT).show();
						} else if (view.getId() == R.id.chat_room_etc_info_event_button
								|| view.getId() == R.id.recentButton) {
							return status;
						}
						status = true;
					}
				}
			}
		} catch (Exception ex) {
			// Any exception blocks the press with the uninstalled toast.
			ex.printStackTrace();
			Toast.makeText(getApplicationContext(),
					getString(R.string.send_message_failed_reason_uninstalled),
					Toast.LENGTH_SHORT).show();
			status = true;
		}
		return status;
	}

	public void insertContent(ResourceBitmap bitmap) {
		this.inputBar.insertContent(bitmap);
	}

	private void checkLoadMore() {
		// Loading needs no request in flight, DataContainer.remainMessageCount above 0, more than
		// one list row (the header alone is not enough) and a first message; then
		// ChatRoomHideViewsTask is posted to the header. Otherwise the progress header hides.
		if (!this.loadingMore && this.messageAdapter != null) {
			if ((DataContainer.remainMessageCount > 0)
					&& (this.chatListView.getCount() > 1)) {
				if (this.messageAdapter.getCount() >= 0
						&& this.messageAdapter.getMessage(0) != null) {
					setLoadingMore(true);
					this.loadProgress.setVisibility(View.VISIBLE);
					this.loadingHeader.setVisibility(View.VISIBLE);
					this.loadingHeader.post(new ChatRoomHideViewsTask(this));
				}
			} else {
				this.loadProgress.setVisibility(View.GONE);
				this.loadingHeader.setVisibility(View.GONE);
			}
		}
	}

	public void setLoadingMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
	}

	/** Whether the room loaded its messages (its open) or asked for older ones (the loading header). */
	public boolean isLoadingButtonPressed() {
		return this.messagesLoaded || this.loadingMore;
	}

	/** The room shows no retry button of its own. */
	public boolean isRetryButtonPressed() {
		return false;
	}

	public void refreshChatSession() {
		if (this.chatSession != null)
			this.chatSession.refresh();
	}

	private void onVisibleItemChange(int visibility) {
	}

	public boolean hasBackAction() {
		// The order matters: the first helper that closes something stops the chain, so one back
		// press closes one layer. Example: with a popup up and the viewfinder on, the first press
		// dismisses only the popup.
		return (hasExtraPanel()) || (dismissOpenPanels())
				|| (closeStickerPanel()) || (closeSlidingDrawer())
				|| (closeCameraPreview());
	}

	public boolean toggleRightMenu() {
		if (!isInputLocked() || isBrandRoom()) {
			// Menu actions are ignored while input is locked, but not in a brand room (its menu
			// is the brand's); the key counts as handled either way.
			if (this.slidingDrawer != null && this.slidingDrawer.isFullyOpened()
					|| this.voipView == null || !this.voipView.isDrawerVisible()) {
			}
			// Opening is skipped while the call drawer is showing, but the keyboard is still
			// hidden and an open sliding drawer closed.
			if (this.mainDrawer.isDrawerOpen(Gravity.RIGHT)) {
				this.mainDrawer.closeDrawer(Gravity.RIGHT);
			} else {
				if ((this.voipView == null) || (!this.voipView.isDrawerVisible())) {
					this.rightOptionMenu.refresh();
					this.mainDrawer.openDrawer(Gravity.RIGHT);
				}
				this.messageListController.getActivity().hideKeyboard();
				if (this.messageListController.getActivity().isDrawerOpen()) {
					this.messageListController.getActivity().toggleSlidingDrawer(false);
				}
			}
		}
		return true;
	}

	public void closeMainDrawer() {
		this.mainDrawer.closeDrawer(Gravity.RIGHT);
	}

	private boolean hasExtraPanel() {
		return false;
	}

	private boolean closeStickerPanel() {
		// Returns whatever hide reports, or false when there is no sticker panel.
		return this.drawerManager.getStickerPanel() != null
				? this.drawerManager.getStickerPanel().hide() : false;
	}

	private boolean closeCameraPreview() {
		// In CAMERA mode the first back press returns to EDIT, and the next one closes the
		// viewfinder.
		boolean handled = true;
		if (this.cameraPreviewOn) {
			if (getMode() == Mode.CAMERA)
				setMode(Mode.EDIT);
			else
				toggleCameraPreviewMode();
		} else
			handled = false;
		return handled;
	}

	public boolean dismissOpenPanels() {
		// A popup menu is dismissed before the right drawer is considered.
		boolean handled = true;
		if (this.messageListController.getMenuManager().isPopupShowing())
			this.messageListController.getMenuManager().dismissPopup();
		else if (this.mainDrawer.isDrawerOpen(Gravity.RIGHT))
			this.mainDrawer.closeDrawer(Gravity.RIGHT);
		else
			handled = false;
		return handled;
	}

	public boolean closeSlidingDrawer() {
		// Returns whether the drawer was open, even when the drawer manager keeps it open, so back
		// is still consumed.
		boolean opened = this.slidingDrawer.isOpened();
		if ((opened) && (!this.drawerManager.isDrawerOpen()))
			this.slidingDrawer.toggle(true);
		return opened;
	}

	public void hideKeyboard() {
		// A NullPointerException from the input method call is printed instead of thrown.
		if (this.inputBar != null)
			try {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(
								this.inputBar.getWindowToken(), 0);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
	}

	public void showKeyboard() {
		if (this.inputBar != null) {
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				this.inputBar.getInputEditor().getEditText()
						.requestFocus();
				imm.showSoftInput(this.inputBar
						.getInputEditor().getEditText(), 0);
			} catch (NullPointerException ex) {
				ex.printStackTrace();
			}
		}
	}

	public void setMode(Mode mode) {
		// The keyboard is hidden on every change, and the list is redrawn because items can depend
		// on the mode.
		this.currentMode = mode;
		getInputBar().setMode(this.currentMode);
		hideKeyboard();
		this.messageAdapter.notifyDataSetChanged();
	}

	public Mode getMode() {
		return this.currentMode;
	}

	public ListView getListView() {
		return this.chatListView;
	}

	public int getHeaderCount() {
		// Returns 0 when the list cannot be queried, for instance after onDestroy has nulled it.
		int count = 0;
		try {
			count = this.chatListView.getHeaderViewsCount();
		} catch (Exception e) {
		}
		return count;
	}

	public ChatInputBar getInputBar() {
		return this.inputBar;
	}

	public ChatManager getChatSession() {
		return this.chatSession;
	}

	public Button getRecentButton() {
		return this.recentButton;
	}

	public BaseAdapter getAdapter() {
		return this.messageAdapter;
	}

	public MessageAdapter getMessageAdapter() {
		return this.messageAdapter;
	}

	public View getMemberInfoPanel() {
		// A ViewStub can be inflated only once, so the panel is cached; getStickerPreview does the
		// same.
		if (this.memberInfoPanel == null)
			this.memberInfoPanel = ((ViewStub) this.keyboardLayout
					.findViewById(R.id.member_info_group_list_panel_stub))
					.inflate();
		return this.memberInfoPanel;
	}

	public ChatRoomTitleController getRoomInfoPanel() {
		return this.headerPanel;
	}

	public boolean isActivityResultPending() {
		return this.activityResultPending;
	}

	public void setActivityResultPending(boolean pending) {
		this.activityResultPending = pending;
	}

	public ViewGroup getKeyboardContainer() {
		return this.keyboardLayout;
	}

	public RelativeLayout getPatternLayout() {
		return this.patternLayout;
	}

	public ImageView getRoomBackground() {
		return this.roomBackground;
	}

	public View getUnknownFriendView() {
		return this.unknownFriendView;
	}

	public ReadReceiptSender getReadReceiptSender() {
		return this.readReceiptSender;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomId() {
		return this.roomId;
	}

	public StickerPreView getStickerPreview() {
		if (this.stickerPreview == null)
			this.stickerPreview = ((StickerPreView) ((ViewStub) this.keyboardLayout
					.findViewById(R.id.chatroom_sticker_preview))
					.inflate());
		return this.stickerPreview;
	}

	public void updateUnknownFriendState() {
		// Group rooms keep the banner while any member passes the same filter as in
		// updateUnknownFriendView. Members are resolved through the data manager, falling back to
		// the member-list entry.
		boolean show = false;
		if ((isGroupRoom())) {
			int memberSize = DataContainer.getSizeMemberList();
			for (int i = 0; i < memberSize; i++) {
				DataContact member = SessionManager.getDataManager()
						.findContactByUsn(DataContainer.getItemMemberList(i).getUsn());
				if (member == null)
					member = DataContainer.getItemMemberList(i);
				if (member != null
						&& (member.isServiceContact() != Common.ServiceType.SERVICE_TICMAN)
						&& (!member.isDummyContact())
						&& (!member.hasState(64))
						&& (member.hasState(1))
						&& (!DataContact.isMyUsn(this.roomId))) {
					show = true;
					break;
				}
			}
			// With an eligible inviter nothing changes; otherwise the text becomes
			// someUserIsNotYourFriendList and the action row hides.
			if (show) {
				String inviter = DataContainer.findRoom(this.roomId)
						.getRoomInviter();
				DataContact inviterContact = null;
				if (!org.apache.commons.lang3.StringUtils.isEmpty(inviter))
					inviterContact = SessionManager.getDataManager().findContactByUsn(inviter);
				if (inviterContact != null
						&& !inviterContact.hasState(64)
						&& inviterContact.hasState(1))
					return;
				if (this.unknownFriendText != null)
					this.unknownFriendText
							.setText(R.string.someUserIsNotYourFriendList);
				if (this.unknownFriendAddLayout != null)
					this.unknownFriendAddLayout.setVisibility(View.GONE);
				return;
			}
		}
		// When no member qualifies, or the room is not a group room, the banner header and action
		// row go away and an open option drawer is refreshed.
		if (this.unknownFriendView != null)
			this.chatListView.removeHeaderView(this.unknownFriendView);
		if (this.unknownFriendAddLayout != null)
			this.unknownFriendAddLayout.setVisibility(View.GONE);
		if ((this.mainDrawer != null) && (this.mainDrawer.isDrawerOpen(Gravity.RIGHT))
				&& (this.rightOptionMenu != null))
			this.rightOptionMenu.refresh();
	}

	public void refreshCameraPreview() {
		if ((this.cameraPreviewOn) && (this.cameraPreviewWidget != null)) {
			this.cameraPreviewWidget.focusAndCapture(this.roomId);
		}
	}

	public void toggleCameraPreviewMode() {
		DataRoom currentRoom = DataContainer.findRoom(this.roomId);
		// The room, when stored, records the preview mode.
		this.cameraPreviewOn = (!this.cameraPreviewOn);
		if (this.cameraPreviewOn)
			showCameraPreview(currentRoom);
		else
			hideCameraPreview();
		if (currentRoom != null)
			currentRoom.setPreviewMode(this.cameraPreviewOn);
	}

	private void showCameraPreview(DataRoom room) {
		// The widget is built once and kept; its fallback listener is set each time the viewfinder
		// is shown.
		createCameraPreview();
		this.cameraPreviewWidget
				.setToggleCameraPreviewListener(this.cameraToggleListener);
		this.cameraPreviewLayout.setVisibility(View.VISIBLE);
		this.cameraPreviewWidget.setVisibility(View.VISIBLE);
		// A global layout listener on the list container follows layout changes while the
		// viewfinder shows. On API 11 and later the list is dimmed to alpha 0.65 so the preview
		// shows through.
		this.listLayout.getViewTreeObserver()
				.addOnGlobalLayoutListener(this.globalLayoutListener);
		if (SessionManager.sdkVersion >= 11)
			this.chatListView.setAlpha(0.65F);
	}

	private void createCameraPreview() {
		if (this.cameraPreviewWidget == null) {
			this.cameraPreviewWidget = new CameraPreview(this,
					this.listLayout,
					DataContainer.findRoom(this.roomId));
			this.cameraPreviewLayout.addView(this.cameraPreviewWidget);
			// Opaque black (0xFF000000) behind the preview.
			this.cameraPreviewLayout.setBackgroundColor(-16777216);
		}
	}

	private void hideCameraPreview() {
		this.cameraPreviewLayout.setVisibility(View.GONE);
		this.cameraPreviewWidget.setVisibility(View.GONE);
		// Hiding returns to EDIT mode and, on API 11 and later, to full list opacity.
		setMode(Mode.EDIT);
		this.cameraPreviewLayout.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this.globalLayoutListener);
		if (SessionManager.sdkVersion >= 11)
			this.chatListView.setAlpha(1.0F);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A recording in progress is cancelled on a configuration change.
		if (this.inputBar != null)
			this.inputBar.cancelRecording();
		// When the viewfinder is on in a natural rotation with the keyboard up, the keyboard is
		// hidden.
		if ((this.cameraPreviewOn) && (isKeyboardSpaceAvailable())) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(this.inputBar.inputEditor
							.getEditText().getWindowToken(), 0);
		}
		// An open sliding drawer is closed and reopened with offsets for the new orientation, and
		// the list is cut to end at the drawer's top. Example: a top offset of 900 with the list
		// starting 150 px below the layout gives a list height of 750.
		if ((this.drawerManager != null) && (this.slidingDrawer != null)
				&& (this.slidingDrawer.isOpened())) {
			HugDrawerManager.Mode drawerMode = this.drawerManager.getMode();
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				applyKeyboardOffset(false, true);
			} else {
				applyKeyboardOffset(true, true);
			}
			Rect mainWindow = new Rect();
			this.keyboardLayout.getGlobalVisibleRect(mainWindow);
			int mainTop = mainWindow.top;
			this.chatListView.getGlobalVisibleRect(mainWindow);
			int listDiff = mainWindow.top - mainTop;
			((FrameLayout.LayoutParams) this.chatListView.getLayoutParams()).height = this.slidingDrawer
					.getTopOffset() - listDiff;
			if ((drawerMode == HugDrawerManager.Mode.STICKER)
					&& (this.drawerManager.getStickerPanel() != null))
				this.drawerManager.getStickerPanel().relayout();
		}
		getDrawerContent().onConfigChanged(newConfig);
		if (this.messageListController.getMenuManager().isPopupShowing())
			this.messageListController.getMenuManager().updateColumns();
		if (this.voipView != null)
			this.voipView.onConfigurationChanged(newConfig);
		if ((this.mainDrawer != null)
				&& (this.rightOptionMenu != null)) {
			this.rightOptionMenu.onConfigurationChanged(newConfig);
		}
		updateBackgroundHeight();
	}

	public boolean isCameraPreviewOn() {
		return this.cameraPreviewOn;
	}

	public boolean isVoipVisible() {
		return this.voipView.isDrawerVisible();
	}

	public void switchCamera() {
		// The viewfinder must have been shown first, because the widget is created there.
		this.cameraPreviewWidget.switchCamera(!this.cameraPreviewWidget.isFrontCamera());
	}

	@Override
	public void onVoipStarted() {
		// A call closes the viewfinder and marks it for reopening in onResume.
		if (this.cameraPreviewOn) {
			this.reopenCameraPreview = true;
			toggleCameraPreviewMode();
		}
	}

	/**
	 * The screen went off: like a call, it closes the viewfinder, and onResume reopens it.
	 */
	@Override
	public void onLocked() {
		onVoipStarted();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// When any animation reported to this listener ends, the keyboard layout fades in with
		// AnimationFactory animation 1, if the layout still exists.
		Animation fadeIn = AnimationFactory.createAnimation(this, 1);
		if (this.keyboardLayout != null)
			this.keyboardLayout.startAnimation(fadeIn);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void update(Observable observable, Object data) {
		// Keyboard observer values: 0 marks the keyboard as shown and 1 as hidden; a repeated 0 is
		// ignored while the keyboard is already marked shown.
		if ((observable instanceof KeyboardChangeDetectLayout.KeyboardObserver)) {
			int keyboardState = ((Integer) data).intValue();
			if ((keyboardState == 0) && (!this.keyboardVisible)) {
				this.keyboardVisible = true;
				// The first show in portrait records the layout height, now shrunk by the
				// keyboard, and saves it for later visits.
				if ((this.firstKeyboardLayout)) {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
							&& this.keyboardLayout != null) {
						this.savedKeyboardHeight = this.keyboardLayout
								.getHeight();
						PrefManager.getInstance().putInt(
								getApplicationContext(),
								"window.size.keyboard.size",
								this.savedKeyboardHeight);
					}
					this.firstKeyboardLayout = false;
				}
				// A keyboard coming up closes the sliding drawer and lifts the input's line limit
				// (-1).
				if (this.slidingDrawer != null) {
					if (this.slidingDrawer.isOpened()) {
						this.slidingDrawer.close();
					}
					this.inputBar.setMaxLines(-1);
				}
			} else if (keyboardState == 1)
				this.keyboardVisible = false;
		}
	}

	public boolean isScrolling() {
		return this.scrollState != SCROLL_STATE_IDLE;
	}

	public void onReadStatusChanged(String changedRoomId) {
		// Only changes for this room trigger a receipt sync.
		if (changedRoomId.equals(this.roomId))
			syncVisibleMessages();
	}

	public void setDrawerMode(HugDrawerManager.Mode mode, boolean animate) {
		// The keyboard and the sticker panel are hidden before the drawer moves.
		if (this.keyboardVisible)
			hideKeyboard();
		if ((this.drawerManager != null)
				&& (this.drawerManager.getStickerPanel() != null))
			this.drawerManager.getStickerPanel().hide();
		HugDrawerManager.Mode previousMode = this.drawerManager.getMode();
		// switchingMode is true when the drawer is open on a different mode; the first such switch
		// into ATTACH collapses the drawer.
		boolean switchingMode = this.slidingDrawer.isOpened() && previousMode != mode;
		this.slidingDrawer.setVisibility(View.VISIBLE);
		if (switchingMode
				&& (mode == HugDrawerManager.Mode.ATTACH)
				&& (this.firstAttachDrawer)
				&& (mode == HugDrawerManager.Mode.ATTACH)) {
			this.drawerManager.collapse();
			this.firstAttachDrawer = false;
		}
		// A closed drawer gets offsets for the orientation and then opens, through
		// OpenDrawerRunnable on a later message-loop turn when the keyboard is visible, otherwise
		// at once. A fully raised drawer (top offset 0) closes with animation. Choosing ATTACH or
		// STICKER again while that mode is active brings the keyboard back instead.
		if (!this.slidingDrawer.isOpened()) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				applyKeyboardOffset(false, false);
			} else {
				applyKeyboardOffset(true, false);
			}
			if (this.keyboardVisible) {
				new Handler().post(new OpenDrawerRunnable(this));
			} else
				this.slidingDrawer.toggle(animate);
		} else if (this.slidingDrawer.getTopOffset() == 0) {
			this.slidingDrawer.toggle(true);
		} else if (((mode == HugDrawerManager.Mode.ATTACH) || (mode == HugDrawerManager.Mode.STICKER))
				&& (this.drawerManager.getMode() == mode)) {
			showKeyboard();
		}
		// The mode is applied last, and ATTACH stays collapsed until firstAttachDrawer is cleared.
		this.drawerManager.setMode(mode);
		if (this.firstAttachDrawer && this.drawerManager.getMode() == HugDrawerManager.Mode.ATTACH) {
			this.drawerManager.collapse();
		}
	}

	public void initHugSlidingDrawer(View rootView) {
		// The listeners are attached before the content. createHugDrawer sets drawerManager, which
		// setChatRoom then needs, and the drawer stays GONE until setDrawerMode shows it.
		this.slidingDrawer = ((HugSlidingDrawer) rootView
				.findViewById(R.id.sliding_layout));
		this.slidingDrawer.setBaseView(this.inputBarLayout);
		this.drawerOpenListener = new DrawerSlideListener(this);
		this.slidingDrawer.setOnDrawerOpenListener(this.drawerOpenListener);
		DrawerClosedListener closeListener = new DrawerClosedListener(this);
		this.slidingDrawer.setOnDrawerCloseListener(closeListener);
		DrawerStateListener scrollListener = new DrawerStateListener(this);
		this.slidingDrawer.setOnDrawerScrollListener(scrollListener);
		View drawerContent = createHugDrawer();
		this.slidingDrawer.setContent(drawerContent);
		this.drawerManager.setChatRoom(this);
		this.slidingDrawer.setVisibility(View.GONE);
	}

	final void resetLayoutHeights() {
		// Returns the list to full height and anchors the sticker preview and the recent button at
		// the bottom with no top margin.
		if (this.chatListView != null) {
			FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) this.chatListView
					.getLayoutParams();
			listParams.height = FrameLayout.LayoutParams.FILL_PARENT;
			this.chatListView.setLayoutParams(listParams);
		}
		if (this.stickerPreview != null) {
			FrameLayout.LayoutParams stickerParams = (FrameLayout.LayoutParams) this.stickerPreview
					.getLayoutParams();
			stickerParams.gravity = Gravity.BOTTOM;
			stickerParams.topMargin = 0;
			this.stickerPreview.setLayoutParams(stickerParams);
		}
		if (this.recentButton != null) {
			FrameLayout.LayoutParams recentParams = (FrameLayout.LayoutParams) this.recentButton
					.getLayoutParams();
			recentParams.gravity = Gravity.BOTTOM;
			recentParams.topMargin = 0;
			this.recentButton.setLayoutParams(recentParams);
		}
	}

	private View createHugDrawer() {
		// Inflated against the drawer to get layout params but not attached, because setContent
		// attaches it.
		this.drawerManager = ((HugDrawerManager) this.layoutInflater.inflate(
				R.layout.chat_room_hug, this.slidingDrawer, false));
		this.drawerManager.init(this.layoutInflater, this.inputBarLayout);
		return this.drawerManager;
	}

	public void toggleSlidingDrawer(boolean animate) {
		// Only closes, animated or at once; nothing happens when the drawer is already closed.
		if ((this.slidingDrawer != null) && (this.slidingDrawer.isOpened())) {
			if (animate) {
				this.slidingDrawer.animateClose();
			} else
				this.slidingDrawer.close();
		}
	}

	public HugDrawerManager2 getDrawerContent() {
		return this.drawerManager.getHugDrawerContent();
	}

	public View getEtcInfoView() {
		return this.etcInfoView;
	}

	public boolean isDrawerFullyOpen() {
		return (this.slidingDrawer.isOpened())
				&& (this.slidingDrawer.isFullyOpened());
	}

	public boolean isDrawerOpen() {
		return this.slidingDrawer.isOpened();
	}

	public void updateBackgroundHeight() {
		// The status bar height comes from the platform dimen status_bar_height, falling back to
		// the top of the visible frame.
		int statusBarHeight = 0;
		int resId = getResources().getIdentifier("status_bar_height", "dimen",
				"android");
		if (resId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resId);
		}
		if (statusBarHeight == 0) {
			Rect rectangle = new Rect();
			this.messageListController.getActivity().getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(rectangle);
			statusBarHeight = rectangle.top;
		}
		// Screen height minus 50 dp, the title height and the status bar. Example: a 1920 px
		// screen at density 3 (150 px), a 144 px title and a 72 px status bar give 1554.
		this.roomBackground.getLayoutParams().height = CommonUtils.getScreenHeight()
				- ViewUtils.dpToPx(this.messageListController.getActivity()
						.getApplicationContext(), 50)
				- (int) getResources().getDimension(R.dimen.chat_room_title_height)
				- statusBarHeight;
	}

	/**
	 * portrait is false for landscape. reopen means the drawer is already open and must be closed
	 * and reopened.
	 */
	void applyKeyboardOffset(boolean portrait,
			boolean reopen) {
		// The edit text size listener is installed once, on first use.
		if (this.editTextListener == null) {
			this.editTextListener = new EditTextLayoutListener(this);
			this.inputBar.setSizeListener(this.editTextListener);
		}
		if (!reopen) {
			int previousOffset = this.bottomOffset;
			// Portrait without a saved keyboard height: the drawer top goes to half the display,
			// and bottomOffset is that half minus the status bar top and the input bar height;
			// below 200 the top moves to a third. Example: 1280 px, top 50, bar 100 give 490, so
			// the top stays at half; 480 px, top 25, bar 80 give 135, so the top becomes 160 and
			// bottomOffset 215.
			if (portrait) {
				Rect visibleFrame = new Rect();
				getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(visibleFrame);
				int top = visibleFrame.top;
				int height = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getHeight();
				int topOffset;
				if (this.savedKeyboardHeight == -1) {
					topOffset = height / 2;
					this.bottomOffset = (height / 2 - top - this.inputBarLayout
							.getHeight());
					if (this.bottomOffset < 200) {
						topOffset = height * 1 / 3;
						Rect frame = new Rect();
						getWindow().getDecorView()
								.getWindowVisibleDisplayFrame(frame);
						this.bottomOffset = (height - topOffset - frame.top - this.inputBarLayout
								.getHeight());
					}
				} else {
					// With a saved height, the drawer top is that height minus the input bar.
					// Example: saved 1100, bar 120, display 1920 and top 75 give a top offset of
					// 980 and a bottomOffset of 745.
					topOffset = this.savedKeyboardHeight
							- this.inputBarLayout.getHeight();
					this.bottomOffset = (height - this.savedKeyboardHeight - top);
				}
				this.slidingDrawer.setTopOffset(topOffset);
			} else {
				// Landscape: fonts below 20 allow two input lines and larger ones one. The drawer
				// top is a third of the display on tablets and half elsewhere, so 1080 px gives
				// 360 or 540.
				if (this.messageListController.getThemeManager().getFontSize() < 20)
					this.inputBar.setMaxLines(2);
				else
					this.inputBar.setMaxLines(1);
				int offsetHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getHeight();
				int topOffset = offsetHeight * 1 / 3;
				if (!CommonUtils.isTablet(this))
					topOffset = offsetHeight * 1 / 2;
				this.slidingDrawer.setTopOffset(topOffset);
				Rect visibleFrame = new Rect();
				getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(visibleFrame);
				this.bottomOffset = (offsetHeight - topOffset - visibleFrame.top - this.inputBarLayout
						.getHeight());
			}
			// Drawer content is restored only when bottomOffset has changed.
			if ((this.bottomOffset != previousOffset) && (this.drawerManager != null))
				this.drawerManager.restoreContent();
		} else {
			// Reopen: the current mode is kept, the drawer is closed, the line limit is set for
			// the orientation, and DrawerModeTask reapplies the mode 100 ms later.
			HugDrawerManager.Mode mode = this.drawerManager.getMode();
			this.slidingDrawer.close();
			if (!portrait) {
				if (this.messageListController.getThemeManager().getFontSize() < 20)
					this.inputBar.setMaxLines(2);
				else
					this.inputBar.setMaxLines(1);
			} else
				this.inputBar.setMaxLines(-1);
			new Handler().postDelayed(new DrawerModeTask(this, mode),
					100L);
		}
	}

	public void refreshMemberStatus(String usn) {
		this.messageListController.refreshList(true);
		if (getRoomInfoPanel() != null)
			getRoomInfoPanel().updateDisplay();
		if ((this.mainDrawer != null) && (this.mainDrawer.isDrawerOpen(Gravity.RIGHT))
				&& (this.rightOptionMenu != null))
			this.rightOptionMenu.refresh();
		// Also passes event 256 through onEvent to the message handler.
		onEvent(256, null);
	}

	public boolean isAnybodyMode() {
		return this.anybodyMode;
	}

	public void onAnybodyResponse(boolean res, String smsCount, String errorCode,
			String inviteKey, String resultRoomId) {
		try {
			// A failure removing dialog 2016 is printed, and the response is still handled.
			removeDialog(2016);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.anybodyRoomId = resultRoomId;
		this.anybodyInviteKey = inviteKey;
		// smsCount must be numeric, since Integer.parseInt throws otherwise.
		this.smsRemainCount = Integer.parseInt(smsCount);
		DataRoom room = DataContainer.findRoom(this.roomId);
		// A resultRoomId of "0" keeps the old room id and posts an anybody_sms_no_remain notice;
		// any other value becomes the room id in this activity, DataContainer and AlarmNotifier.
		if (this.anybodyRoomId.equals("0")) {
			if (DebugLog.debugEnabled)
				DebugLog.logToFile("ChatRoom", "get usn fail");
			AppClock.addDateSeparatorNow(this.roomId, false);
			String contents = getString(R.string.anybody_sms_no_remain);
			MessageDispatcher.openChatMessage(new DataMessage(0, this.roomId,
					"system", "", 0, 36, contents, 1,
					AppClock.getServerTime() - 1L, ""));
		} else {
			if (DebugLog.debugEnabled) {
				DebugLog.logToFile("ChatRoom", "get usn success");
			}
			setRoomId(this.anybodyRoomId);
			DataContainer.currentRoomID = this.anybodyRoomId;
			AlarmNotifier.currentRoomId = this.anybodyRoomId;
		}
		// room was looked up before the id changed, so the waiting-banner check uses the room
		// under the previous id.
		if (res) {
			sendAnybodyFirstMessage(this.inputBar.getText());
			runOnUiThread(new EtcInfoInflateTask(this));
			if (DebugLog.debugEnabled)
				DebugLog.logToFile("ChatRoom", "success Sms");
			if ((this.anybodyMode)
					&& ((room == null) || (!room.isAnyBodyReceived())))
				showAnybodyWaiting();
		} else {
			if (DebugLog.debugEnabled) {
				DebugLog.logToFile("ChatRoom", "fail sms");
			}
			AppClock.addDateSeparatorNow(this.roomId, false);
			// Error codes become the markers that onClick reads: "-14" turns into "0", "-16" is
			// kept as is, and anything else becomes "-1".
			this.anybodyRoomId = errorCode;
			String contents;
			if (errorCode.equals("-14")) {
				contents = getString(R.string.anybody_sms_no_remain);
				this.anybodyRoomId = "0";
			} else if (errorCode.equals("-16")) {
				contents = getString(R.string.account_mdn_incorrect);
			} else {
				this.anybodyRoomId = "-1";
				contents = getString(R.string.fail_to_send_invitation);
			}
			MessageDispatcher.openChatMessage(new DataMessage(0, this.roomId,
					"system", "", 0, 36, contents, 1,
					AppClock.getServerTime() - 1L, ""));
		}
	}

	private void showAnybodyWaiting() {
		runOnUiThread(new AnybodyWaitingInfoUpdater(new AnybodyPollTask()));
	}

	final void updateAnybodyStatus() {
		DataRoom room = DataContainer.findRoom(this.roomId);
		if (room != null) {
			// The poll restarts, with its first run after anybodyPollSeconds (180 s) and then
			// every 60 s.
			if (this.anybodyPollTimer != null) {
				this.anybodyPollTimer.cancel();
				this.anybodyPollTimer = null;
			}
			this.anybodyPollTimer = new Timer();
			AnybodyPollTask anybodyPollTask = new AnybodyPollTask();
			this.anybodyPollTimer.schedule(anybodyPollTask,
					anybodyPollSeconds * 1000, 60000L);
			// Once the invite has been received, the etc-info banner hides. Before that it says
			// the friend has not entered, and its exit and event buttons are hidden.
			if ((room.isAnyBodyReceived())) {
				if (this.etcInfoView != null)
					this.etcInfoView.setVisibility(View.GONE);
			} else {
				((TextView) this.etcInfoView
						.findViewById(R.id.chat_room_etc_info_text))
						.setText(R.string.anybody_friend_not_entered);
				this.etcInfoView.findViewById(
						R.id.chat_room_etc_info_exit_button).setVisibility(
						View.GONE);
				((Button) this.etcInfoView
						.findViewById(R.id.chat_room_etc_info_event_button))
						.setVisibility(View.GONE);
			}
		}
	}

	public boolean handleAnybodyEnd(DataRoom room) {
		// Returns true when the room has ended: either its last message already has content type
		// 35, or the room is flagged ended and this call writes that type-35 system message, sets
		// it as last message and saves the room. Only a room with neither returns false. A second
		// call finds the marker and writes nothing.
		boolean ended = true;
		if ((room.getLastMessage() == null)
				|| (room.getLastMessage().getContentType() != 35)) {
			if (!room.isAnyBodyEnd()) {
				ended = false;
			} else {
				DataMessage message = new DataMessage(0, room.getRoomID(),
						"system", "", 0, 35, "", 1,
						AppClock.getServerTime(), "");
				MessageDispatcher.openChatMessage(message);
				SessionManager.getDataManager().notifyMessage(message, true);
				room.setLastMessage(message);
				SessionManager.getDataManager().saveRoom(room);
				MessageDispatcher.updateRoom(room, true);
			}
		}
		return ended;
	}

	private DataMessage getLastAnybodyMessage() {
		// The latest message from the other side, which AnybodyPollTask uses to measure idle time.
		return this.messageListController.getMessageStore().findLastOtherMessage();
	}

	public boolean isBrandRoom() {
		// A brand room is one that is not a stored group room and whose current room id resolves
		// to a brand-buddy service contact.
		boolean roomCheck = false;
		DataRoom room = DataContainer.findRoom(this.roomId);
		if (room == null || !room.isGroupRoom()) {
			DataContact targetUser = SessionManager.getDataManager().findContactByUsn(
					DataContainer.currentRoomID);
			if (targetUser != null
					&& targetUser.isServiceContact() == Common.ServiceType.SERVICE_BRANDBUDDY)
				roomCheck = true;
		}
		return roomCheck;
	}

	public boolean isTempRoom() {
		// Temp room ids start with a minus sign, such as "-42"; an empty or null id is never temp.
		return (!org.apache.commons.lang3.StringUtils.isEmpty(this.roomId)) && (this.roomId.startsWith("-"));
	}

	public boolean isMoimRoom() {
		// Moim ids contain "_99" and so also pass isGroupRoom; both checks read the global current
		// room id rather than roomId.
		return (DataContainer.currentRoomID != null)
				&& (DataContainer.currentRoomID.contains("_99"));
	}

	public boolean isGroupRoom() {
		return (DataContainer.currentRoomID != null)
				&& (DataContainer.currentRoomID.contains("_"));
	}

	public boolean isClickToChat() {
		DataRoom room = DataContainer.findRoom(this.roomId);
		return (room != null) && room.isClickToChatMode();
	}

	/**
	 * Anybody and temp rooms: besides brand rooms, the rooms that get no viewfinder and no member
	 * options.
	 */
	public boolean isHugRoom() {
		return isAnybodyMode() || isTempRoom();
	}

	/**
	 * A private (or unknown) room whose only member is a service contact.
	 */
	public boolean isServiceRoom() {
		DataRoom room = DataContainer.findRoom(this.roomId);
		if ((room == null || room.isPrivateRoom()) && DataContainer.getSizeMemberList() == 1) {
			DataContact contact = DataContainer.getMemberList().get(0);
			return contact != null && contact.isServiceContact() != Common.ServiceType.NO_SERVICE;
		}
		return false;
	}

	/**
	 * The room is on the user's block list.
	 */
	public boolean isChatBlocked() {
		return SessionManager.getConnection().isBlockedRoom(this.roomId);
	}

	/**
	 * Gives the call view the height in pixels; 0 lets it wrap its content again.
	 */
	public void resizeVoipView(int height) {
		ViewGroup.LayoutParams params = this.voipView.getLayoutParams();
		if (params != null) {
			params.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
			this.voipView.setLayoutParams(params);
		}
	}

	public void showServiceCoaching() {
		// Shown only while the call drawer is hidden, only once (the pref Coach.chat is then
		// written false), and only for an ordinary contact with no service type.
		if (!this.voipView.isDrawerVisible()) {
			DataContact targetUser = SessionManager.getDataManager()
					.findContactByUsn(DataContainer.currentRoomID);
			if ((this.coachChatPending) && (targetUser != null)
					&& (targetUser.isServiceContact() == Common.ServiceType.NO_SERVICE)) {
				this.coachChatPending = false;
				PrefManager.getInstance().putBoolean(activeInstance,
						"Coach.chat", false);
				this.coachingGuideView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.view_coaching_guide_chat_room, null,
								true);
				showCoachingGuide(this.coachingGuideView);
			}
		}
	}

	public boolean isCoachChatPending() {
		return this.coachChatPending;
	}

	private void showChatNotice(boolean anybody) {
		// Inflates the notice stub, which can happen only once per activity. The anybody notice
		// uses the temp thumbnail and a literal button label; the brand notice uses the contact's
		// cached profile image or the default thumbnail and puts its name into the strings.
		DataContainer.findRoom(this.roomId);
		ViewGroup noticeView = (ViewGroup) this.chatNoticeStub.inflate();
		ImageView userImg = (ImageView) noticeView
				.findViewById(R.id.chatNotice_userImg);
		TextView title = (TextView) noticeView
				.findViewById(R.id.chatNotice_title_text);
		TextView contents = (TextView) noticeView
				.findViewById(R.id.chatNotice_contents);
		Button buttonLeft = (Button) noticeView
				.findViewById(R.id.buttonLeft);
		if (anybody) {
			userImg.setImageBitmap(FileManager.getTempThumbnail());
			title.setText(R.string.temp_chat);
			contents.setText(R.string.anybody_coaching_guide_invite_friend);
			buttonLeft.setText("About Temp Chat");
		} else {
			DataContact contact = SessionManager.getDataManager()
					.findContactByUsn(DataContainer.currentRoomID);
			if (FileManager.getBitmapCache().isLoaded(contact.getProfileImageName()))
				userImg.setImageBitmap(FileManager.getBitmapCache().get(
						contact.getProfileImageName()));
			else
				userImg.setImageBitmap(FileManager.getDefaultThumbnail());
			String name = contact.getName();
			title.setText(getString(R.string.brandbuddy_coaching_guide_1, name));
			contents.setText(getString(R.string.brandbuddy_coaching_guide_2,
					name, name));
			buttonLeft.setText(R.string.brandbuddy_homepage);
		}
		buttonLeft.setOnClickListener(new EtcInfoClickListener(this,
				anybody));
		Button buttonRight = (Button) noticeView
				.findViewById(R.id.buttonRight);
		buttonRight.setText(R.string._close);
		buttonRight.setOnClickListener(new NoticeDismissClickListener(this,
				noticeView));
	}

	public boolean isInputLocked() {
		// False before the input bar exists and after onDestroy has released it.
		return this.inputBar != null && this.inputBar.inputLocked;
	}

	/**
	 * Raw AsyncTask that sends the launch file list off the UI thread and reports missing files
	 * afterwards.
	 */
	class MediaSendTask extends AsyncTask {
		private boolean fileMissing = false;
		LinkedList<TransferItem> pendingItems;

		@Override
		protected Object doInBackground(Object... params) {
			// params are cast to Void[], so execute must be called with a Void array, as
			// sendPendingMessages does.
			return sendItems((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object o) {
			showResult((Void) o);
		}

		public MediaSendTask(LinkedList<TransferItem> items) {
			this.pendingItems = items;
		}

		protected Void sendItems(Void... params) {
			// An item whose local file is gone is skipped and flagged, unless it is type 23 (read
			// through its URI) or delivered from the server.
			for (TransferItem item : this.pendingItems) {
				if (!new File(item.body).exists() && item.type != 23
						&& !item.serverFileDelivery) {
					this.fileMissing = true;
					continue;
				}
				switch (item.type) {
				// Type 1 splits the path at the last slash: "/sdcard/DCIM/a.jpg" gives directory
				// "/sdcard/DCIM/" and name "a.jpg". A server-delivered item keeps its own
				// fileName.
				case 1: {
					String path = item.body;
					String directory = path.substring(0, path.lastIndexOf("/") + 1);
					String fileName = item.serverFileDelivery ? item.fileName
							: path.substring(path.lastIndexOf("/") + 1, path.length());
					GalleryItem galleryItem = new GalleryItem(item.timestamp, directory, fileName,
							item.title, null, -1L, 1, item.progress, item.dateTaken);
					galleryItem.setServerFileDelivery(item.serverFileDelivery);
					galleryItem.setThumbId(String.valueOf(item.timestamp));
					galleryItem.setThumbPath(item.thumbPath);
					new GalleryHugAction(galleryItem,
							ChatRoomHugActivity.this.roomId).execute(true);
					break;
				}
				// Type 3 builds audio media. Local files get a fresh user key as their name and a
				// path in the audio directory; server-delivered files get a copy name keyed on the
				// part after the last "@", so "abc@xyz" uses "xyz".
				case 3: {
					String sourcePath = "";
					item.status = 0;
					if (!item.serverFileDelivery) {
						sourcePath = item.body;
						item.fileName = KeyUtil.createUserKey();
					}
					item.filePath = new StringBuilder(String.valueOf(StorageDirectories
							.getAudioDirectory()))
							.append(item.fileName).toString();
					item.setObserver(ChatRoomHugActivity.this.messageListController
							.getHubListener());
					DataMessageMediaAudio audio = new DataMessageMediaAudio(
							item.total, item.fileName, item.title,
							item.progress);
					if (item.serverFileDelivery) {
						int index = item.fileName.lastIndexOf("@");
						item.copyName = KeyUtil
								.createPrefixedKey(item.fileName.substring(index + 1));
						audio.setCopyName(item.copyName);
						audio.setIsServerFileDelivery(item.serverFileDelivery);
					}
					DataMessage message = ChatJobQueue.sendMediaMessageWithPath(
							ChatRoomHugActivity.this.roomId, item,
							audio, sourcePath);
					if (message != null)
						Notifier.addMessage(message);
					break;
				}
				// Type 6 passes the whole path as the GalleryItem's directory argument, with type
				// 6.
				case 6: {
					String path = item.body;
					path.substring(0, path.lastIndexOf("/") + 1);
					String fileName = item.serverFileDelivery ? item.fileName
							: path.substring(path.lastIndexOf("/") + 1, path.length());
					GalleryItem galleryItem = new GalleryItem(item.timestamp, path, fileName,
							item.title, null, -1L, 6, item.progress);
					galleryItem.setServerFileDelivery(item.serverFileDelivery);
					galleryItem.setThumbId(String.valueOf(item.timestamp));
					galleryItem.setThumbPath(item.thumbPath);
					galleryItem.setThumbName(item.thumbName);
					new GalleryHugAction(galleryItem,
							ChatRoomHugActivity.this.roomId).execute(true);
					break;
				}
				// Type 23 decodes the content URI into a bitmap and saves it in the image
				// directory. A URI containing "/item/" names the file after what follows that
				// segment, with a fixed prefix, and other URIs get a timestamp name; ".jpg" is
				// appended unless the name already contains it in any case. An unopenable URI
				// flags the item as missing.
				case 23: {
					InputStream in = null;
					try {
						in = ChatRoomHugActivity.this.getContentResolver()
								.openInputStream(item.uri);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						this.fileMissing = true;
						break;
					}
					Bitmap imageImg = BitmapFactory.decodeStream(in, null, null);
					IOUtils.closeQuietly(in);
					String uriString = item.uri.toString();
					String original;
					String fileName;
					if (uriString.contains("/item/")) {
						int index = uriString.toString().indexOf("/item/") + 6;
						original = StorageDirectories.getImageDirectory()
								+ "picasa_" + item.uri.toString().substring(index);
						fileName = "picasa_" + item.uri.toString().substring(index);
					} else {
						fileName = FileNameUtil.createTimestampName();
						original = StorageDirectories.getImageDirectory()
								+ fileName;
					}
					if (!fileName.toLowerCase().contains(".jpg")) {
						original += ".jpg";
						fileName += ".jpg";
					}
					item.filePath = original;
					MediaManager.saveBitmap(imageImg, original);
					String path = item.filePath;
					String directory = path.substring(0, path.lastIndexOf("/") + 1);
					GalleryItem galleryItem = new GalleryItem(item.timestamp, directory,
							item.uri.toString(), fileName, null, -1L, 1, 23, -1L);
					galleryItem.setThumbId(String.valueOf(item.timestamp));
					new GalleryHugAction(galleryItem,
							ChatRoomHugActivity.this.roomId).execute(true);
					break;
				}
				// Type 25 builds PC file media. Its source path is null for server delivery, where
				// the copy name follows the same "@" rule as audio.
				case 25: {
					item.status = 0;
					if (!item.serverFileDelivery) {
						item.fileName = KeyUtil.createUserKey();
					}
					item.setObserver(ChatRoomHugActivity.this.messageListController
							.getHubListener());
					DataMessageMediaPc pcMedia = new DataMessageMediaPc(
							item.title, item.fileName, item.body, (int) item.progress);
					String sourcePath = item.serverFileDelivery ? null : item.body;
					if (item.serverFileDelivery) {
						int index = item.fileName.lastIndexOf("@");
						item.copyName = KeyUtil
								.createPrefixedKey(item.fileName.substring(index + 1));
						pcMedia.setCopyName(item.copyName);
						pcMedia.setIsServerFileDelivery(item.serverFileDelivery);
					}
					DataMessage message = ChatJobQueue.sendMediaMessageWithPath(
							ChatRoomHugActivity.this.roomId, item,
							pcMedia, sourcePath);
					if (message != null)
						Notifier.addMessage(message);
					break;
				}
				default:
					break;
				}
				// A 40 ms pause between items, taken on the task's background thread.
				try {
					Thread.sleep(40L);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		protected void showResult(Void result) {
			// More than one queued item gives the plural message even if only one was missing:
			// three items with one gone show some_file_not_found.
			super.onPostExecute(result);
			if (this.fileMissing) {
				int msg = this.pendingItems.size() > 1 ? R.string.some_file_not_found
						: R.string.file_not_found;
				Toast.makeText(ChatRoomHugActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Input bar modes; setMode passes the mode on to the input bar, and back steps CAMERA to EDIT.
	 */
	public enum Mode {
		EDIT,
		CAMERA
	}

	// checks periodically whether the temporary chat has ended or gone idle
	class AnybodyPollTask extends TimerTask {
		final ChatRoomHugActivity activity = ChatRoomHugActivity.this;

		/**
		 * Runs on the Timer thread, so UI work goes through runOnUiThread. An ended room stops the
		 * timer and hides the banner. For a received room, the time since the latest message is
		 * measured: offline posts ChatRoomDelayedRefreshTask, and online with 20000 ms idle passes
		 * the 18000 ms threshold and posts AnybodyWaitingInfoUpdater.
		 */
		@Override
		public void run() {
			DataRoom room = DataContainer.findRoom(ChatRoomHugActivity.this.roomId);
			if (room != null) {
				if (ChatRoomHugActivity.this.handleAnybodyEnd(room)) {
					if (ChatRoomHugActivity.this.anybodyPollTimer != null)
						ChatRoomHugActivity.this.anybodyPollTimer.cancel();
					ChatRoomHugActivity.this.onAnybodyEnded();
				} else if (room.isAnyBodyReceived()) {
					DataMessage message = ChatRoomHugActivity.this
							.getLastAnybodyMessage();
					if (message == null)
						message = room.getLastMessage();
					if (message != null) {
						if (!MessageSender.isConnected(false))
							ChatRoomHugActivity.this
									.runOnUiThread(new ChatRoomDelayedRefreshTask(this));
						else if (AppClock.getServerTime() - message.getDate()
								>= ChatRoomHugActivity.anybodyPollSeconds * 1000 / 10)
							ChatRoomHugActivity.this
									.runOnUiThread(new AnybodyWaitingInfoUpdater(this));
					}
				}
			}
		}
	}
}
