/*
 * Shows one social post with its replies and a reply bar, and handles liking, copying, deleting,
 * mentioning and sending replies. In onCreate, readIntent pulls the post, room and flags from the
 * intent and from SocialDataStore. If no privilege came with the intent, fetchPost loads it first;
 * otherwise the list is built and loadPost asks SocialTaskQueue for the post, whose answer lands
 * in onPostLoaded. Replies are fetched in pages of 20 by requestReplies, come back through
 * replyListListener into onRepliesLoaded, and are kept in SocialDataStore.replyListsById under
 * postId, the shared list that the header, the context menu and the counters all read.
 * ReplyHandler brings UI events from the header, the adapter and helpers onto the main thread as
 * what/arg2 codes. Mentions are drawn as bitmap ImageSpans and turned into "[@name]" text plus
 * JSON by buildReplyFromInput before PostSender queues the reply.
 */
package kr.co.rensafen.social.ui.replylist;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kr.co.rensafen.Content.ResourceBitmap;
import kr.co.rensafen.Content.StickerSource;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.emoticon.EmoticonManager;
import kr.co.rensafen.library.ChatRoomEditText;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.MenuDialog;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.OverlayWindow;
import kr.co.rensafen.social.ui.dialog.TictocDialog;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.library.audio.Callback;
import kr.co.rensafen.social.controller.PostSender;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialLauncher;
import kr.co.rensafen.social.controller.SocialPrivilegeChecker;
import kr.co.rensafen.social.controller.SocialRoomTypeChecker;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.controller.SocialUploadManager;
import kr.co.rensafen.social.ui.SocialMemberActivity;
import kr.co.rensafen.social.ui.UiThreadDispatcher;
import kr.co.rensafen.social.ui.adapter.ReplyListAdapter;
import kr.co.rensafen.social.ui.data.DataSocialPostLikeUser;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;
import kr.co.rensafen.social.ui.data.DataSocialReply;
import kr.co.rensafen.social.ui.data.DataSocialReplyList;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.ReadMarkCache;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.social.ui.dialog.DialogHelper;
import kr.co.rensafen.social.ui.media.MediaActionHandler;
import kr.co.rensafen.social.ui.media.MediaFlowItem;
import kr.co.rensafen.sticker.StickerPanelView;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.MessengerMain;
import kr.co.rensafen.ui.data.DataContact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's item-click listener, so a tap on a reply can start a mention, and as the
 * sticker panel's listener, so a chosen emoticon is inserted into the input.
 */
public class SocialReplyListActivity extends
		TTBaseActionBarActivity implements
		AdapterView.OnItemClickListener, StickerPanelView.StickerPanelListener {
	/**
	 * One-shot flag from the intent. The next successful page load switches the list to
	 * always-scroll transcript mode, which pulls it to the bottom, and then clears the flag.
	 */
	boolean forceDown;
	SocialPost post;
	private View replyLayout;
	ImageButton emoticonButton;
	View sendButton;
	EditText inputBox;
	StickerPanelView stickerPanel;
	/**
	 * Set while a page of older replies is being requested, and cleared by onRepliesLoaded on
	 * success.
	 */
	private boolean loadingOlder;
	DataSocialPrivilege privilege;
	/**
	 * True from requestReplies until onRepliesLoaded finishes. While it is set, ensureReplies,
	 * loadOlderReplies and loadNewerReplies start no request, and the footer stays invisible.
	 */
	private boolean requesting;
	DataSocialRoom room;
	private boolean fromNotification, fromEvent, fromAnnounce;
	View progressView;
	ViewGroup inputParent;
	private boolean hasAction;
	String threadRecvId;
	protected View footerDivider;
	protected boolean announceChanged;
	Context context = this;

	/* context menu groups and items */
	private final int MENU_GROUP_POST = 1, MENU_GROUP_REPLY = 2;
	/**
	 * MENU_COPY is used in both groups, so handleContextItem checks the group id first to tell a
	 * post copy from a reply copy.
	 */
	private final int MENU_COPY = 100, MENU_DELETE = 101;

	/* activity request codes */
	private final int REQUEST_EDIT_POST = 1000;
	private final int REQUEST_EDIT_REPLY = 1001;
	private final int REQUEST_FINISH = 1002;

	/**
	 * Built at field init with a weak reference to this activity. Helpers send it messages that
	 * run on the main looper.
	 */
	final ReplyHandler handler = new ReplyHandler(this);

	/**
	 * Key into SocialDataStore for the post, its reply list and read marks. It stays -1 when the
	 * intent has no post id.
	 */
	int postId = -1;
	/**
	 * Reply the list should scroll to once it is loaded, or -1 for none. It is also passed to
	 * markAlarmsRead.
	 */
	private int targetReplyNo = -1;
	int roomId = 0;
	private boolean fromAlarm = false;
	/**
	 * Only set when the activity was opened from an alarm or a notification. It is cleared once
	 * the target row is selected, or once the scan passes a larger reply id.
	 */
	private boolean scrollPending = false;
	boolean emoticonShown = false;
	boolean replyChanged = false;
	private int sortOrder = 1;
	/**
	 * Set when a page returns fewer than 20 replies. At that point the adapter's row count is
	 * taken as the post's reply count.
	 */
	private boolean endReached = false;
	/**
	 * Users already mentioned in the current input. onItemClick checks this list so the same user
	 * is not inserted twice.
	 */
	ArrayList<String> mentionedUsns = new ArrayList<String>();
	/**
	 * Maps each mention ImageSpan to the mentioned user's usn, so buildReplyFromInput can tell
	 * mention spans from other image spans.
	 */
	HashMap<ImageSpan, String> spanToUsn = new HashMap<ImageSpan, String>();
	private HashMap<String, String> usnToName = new HashMap<String, String>();
	int retryCount = 0;

	int spanCountBefore;
	private TextWatcher textWatcher = new ReplyTextWatcher(this);
	private boolean uiReady = false;

	ReplyHeaderView headerView;
	private View listHeader, listFooter;
	private RelativeLayout inputLayout;
	private ChatRoomEditText chatInput;

	ReplyListAdapter replyAdapter;
	ListView listView;
	private boolean showKeypad;
	View footerPadding;

	private Callback connection;

	/**
	 * Each callback holds this activity. replyListListener goes to getClubReplyList, postListener
	 * to loadPrivilege, sendListener to each PostSender, and socialReceiver is registered in
	 * onResume and unregistered in onPause.
	 */
	private final ResultCallback replyListListener = new ReplyListCallback(this);
	final ResultCallback postListener = new ReplyPrivilegeCallback(this);
	final ResultCallback mediaListener = new ChargeNetworkCallback(this);
	View.OnClickListener inputClickListener = new ReplyClickListener(this);
	private final ResultCallback sendListener = new RoomPostEventCallback(this);
	final BroadcastReceiver socialReceiver = new SocialReplyReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied and the shared reply cache reset before super.onCreate, so no view
		// is built from a list left behind by an earlier screen.
		setupTheme();
		clearReplyData();
		super.onCreate(savedInstanceState);
		// Any exception during setup, such as a missing room giving a null from getOpenRoom, ends
		// the activity.
		try {
			ViewUtils.init(this);
			setContentView(R.layout.social_reply_list);
			readIntent();
			progressView = findViewById(R.id.ct_progress);

			setTitle(room.getRoomName());
			ReadMarkCache.isMarked(2, postId);

			// The input bar must exist before setupListView, which attaches the text watcher and
			// click listener to inputBox.
			setupInputBar();
			// Without a privilege from the intent, the privilege is loaded first and the post
			// follows through the handler's what 17 message. With one, the list is built at once
			// if the post is cached.
			if (privilege == null) {
				fetchPost();
			} else {
				if (post != null) {
					setupListView();
				}
				loadPost();
				// The boolean result is not used here; onPrepareOptionsMenu calls this again after
				// the invalidate below.
				canManagePost();
				supportInvalidateOptionsMenu();
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		fromAlarm = intent.getBooleanExtra("extra.social.f.alarm", false);
		fromNotification = intent.getBooleanExtra("s.from.noti", false);
		fromEvent = intent.getBooleanExtra("s.from.event", false);
		fromAnnounce = intent.getBooleanExtra("s.from.announce", false);
		long time = getIntent().getLongExtra("s.post.time", 0L);
		if (intent.hasExtra("s.action")) {
			// Only action code 97 counts as an action and later opens the cancel dialog; any other
			// value leaves hasAction false.
			hasAction = intent.getIntExtra("s.action", -1) == 97;
		}
		if (intent.hasExtra("s.thread.recv.id")) {
			threadRecvId = intent.getStringExtra("s.thread.recv.id");
		}

		// Opening from any outside entry point puts the shared store into mode 1; clearReplyData
		// sets it back to 0.
		if (fromAlarm || fromNotification || fromEvent || fromAnnounce) {
			SocialDataStore.setMode(1);
		}
		postId = intent.getIntExtra("extra.social.id.post", -1);
		// The post may still be null here when it is not in the store's search results;
		// onPostLoaded fills it later.
		post = SocialDataStore.getSearchResult(postId);
		targetReplyNo = intent.getIntExtra("extra.social.reply.no", -1);
		roomId = intent.getIntExtra("extra.social.id", 0);
		room = SocialDataStore.getOpenRoom(roomId);
		scrollPending = (fromAlarm || fromNotification) ? true : false;
		forceDown = intent.getBooleanExtra("forceDown", false);
		showKeypad = intent.getBooleanExtra("s.show.keypad", false);
		// May be null, in which case onCreate takes the fetchPost path to load it.
		privilege = (DataSocialPrivilege) intent.getSerializableExtra("extra.social.privilge");

		if (hasAction) {
			showCancelDialog(time);
		}
	}

	private void refreshPost() {
		ensureReplies(post);
	}

	private void setupListView() {
		if (post != null && !uiReady) {
			replyLayout = findViewById(R.id.socialReplyLayout);

			listView = (ListView) findViewById(R.id.lv_moim_post_reply);

			LayoutInflater inflater = getLayoutInflater();
			headerView = new ReplyHeaderView(context, handler, privilege);
			listHeader = headerView.createView(inflater);
			headerView.bindViews(listHeader);
			headerView.bindPost(post, requesting);
			// Starts with no "more" indicator; onRepliesLoaded sets it once the loaded size can be
			// compared with the reply count.
			headerView.setHasMore(Boolean.valueOf(false));
			new View(this);
			listView.addHeaderView(listHeader);
			listFooter = inflater.inflate(R.layout.social_reply_footer, null);
			// Needs a list for postId in replyListsById, because the size is read without a null
			// check unless requesting is true.
			updateFooterVisibility(post);

			replyAdapter = new ReplyListAdapter(this, handler, roomId,
					post.getPostId());
			listView.setAdapter(replyAdapter);

			footerDivider = new View(this);
			footerPadding = new View(this);
			footerDivider.setBackgroundColor(getResources().getColor(R.color.c_f8f9fa));
			footerPadding.setBackgroundColor(Color.TRANSPARENT);
			listView.addFooterView(footerPadding);
			listView.addFooterView(footerDivider);
			// The height update runs after the list's first layout pass, when view sizes are
			// known.
			listView.post(new LayoutHeightUpdater(this));
			registerForContextMenu(listView);
			listView.setOnItemClickListener(this);
			inputBox.addTextChangedListener(textWatcher);

			// The panel is inflated but not attached; toggleEmoticonPanel shows it in an
			// OverlayWindow under the reply layout.
			stickerPanel = (StickerPanelView) inflater.inflate(R.layout.sticker_panel_view, null);
			stickerPanel.setCategory("(EMOTICON)");
			stickerPanel.setOnClickContentPanelItem(this);
			stickerPanel.findViewById(R.id.sticker_category_view).setVisibility(View.GONE);

			// A second click listener on the text box itself; the first one covers the emoticon
			// and send buttons.
			inputBox.setOnClickListener(new ReplyClickListener2(this));
			listHeader.setOnTouchListener(new ReplyListTouchListener(this));
			// Set once the list exists, which is built only once; a post opened later keeps it.
			uiReady = true;
		}
	}

	/**
	 * Builds the chat-style input bar with voice and function buttons hidden, a 4000-character cap
	 * and a send button.
	 */
	private void setupInputBar() {
		inputLayout = (RelativeLayout) findViewById(R.id.ly_input);
		inputLayout.findViewById(R.id.functionButton).setVisibility(View.GONE);
		inputLayout.findViewById(R.id.send_voice).setVisibility(View.GONE);

		emoticonButton = (ImageButton) findViewById(R.id.emoticonButton);
		chatInput = (ChatRoomEditText) findViewById(R.id.inputString);
		inputBox = (EditText) chatInput
				.findViewById(R.id.message_edit_input_box);
		inputParent = (ViewGroup) inputBox
				.getParent();
		// The input's parent is made focusable so it can take focus from the text box.
		// toggleEmoticonPanel switches this off when the panel opens.
		inputParent.setFocusable(true);
		inputParent.setFocusableInTouchMode(true);

		sendButton = inputLayout.findViewById(R.id.send);
		chatInput.setSendButton(sendButton);

		// The pre-IME key listener receives key events before the soft keyboard, including Back.
		chatInput.getEditText().setOnKeyPreImeListener(new BackKeyListener(this));
		inputBox.setPadding(ViewUtils.dpToPx(this, 14), 0, 0, 0);
		inputBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		inputBox.setFilters(new InputFilter[]{
			new InputFilter.LengthFilter(4000)});
		inputBox.setHint(R.string.club_comment_hint);

		sendButton.setVisibility(View.VISIBLE);

		emoticonButton.setOnClickListener(inputClickListener);
		sendButton.setOnClickListener(inputClickListener);

		inputBox.addTextChangedListener(textWatcher);
	}

	/* renders the mention label into a bitmap and hands it to the handler for insertion */
	private void postMentionBitmap(String name, String label, String phone) {
		TextView view = new TextView(this);
		view.setTextSize(inputBox.getTextSize());
		view.setTextColor(getResources().getColor(
				R.color.moim_name_tag));
		view.setBackgroundColor(0x9c9c9c);
		view.setText(label + " ");
		// An UNSPECIFIED spec of 0 lets the label measure to its natural width and height, which
		// then size the bitmap.
		int spec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		view.layout(0, 0, view.getMeasuredWidth(),
				view.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(
				view.getMeasuredWidth(),
				view.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		view.draw(canvas);
		// The drawing cache replaces the bitmap drawn above. It is copied as mutable ARGB_8888 so
		// that destroying the cache on the next line does not release the pixels in use.
		view.setDrawingCacheEnabled(true);
		b = view.getDrawingCache();
		if (b != null) {
			b = b.copy(Bitmap.Config.ARGB_8888, true);
			view.destroyDrawingCache();
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.PNG, 100, bao);
			byte[] bitmapData = bao.toByteArray();
			Bundle extras = new Bundle();
			extras.putByteArray("bitmap", bitmapData);
			extras.putString("name", name);
			extras.putString("phone", phone);
			// This sends a message with what 9, arg1 4 and arg2 99, carrying the PNG bytes and
			// names. Case 9 of ReplyHandler then calls insertMention on the main thread.
			handler.requestData(9, 4, 99, extras);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Remembered so the code can tell a repeat intent for the same post, which only refreshes,
		// from a switch to another post, which reloads everything.
		int lastPostId = postId;
		hasAction = intent.getIntExtra("s.action", -1) == 97;
		threadRecvId = intent.getStringExtra("s.thread.recv.id");
		postId = intent.getIntExtra("extra.social.id.post", -1);
		// With these extras removed, the hasExtra checks in readIntent fail, so the values read
		// above are not read again.
		intent.removeExtra("s.action");
		intent.removeExtra("s.thread.recv.id");
		long time = getIntent().getLongExtra("s.post.time", 0L);
		if (lastPostId == postId) {
			refresh();
		} else {
			readIntent();
			setTitle(room.getRoomName());
			// The adapter exists only once setupListView has run; before that, onPostLoaded builds
			// the list for the new post.
			if (replyAdapter != null) {
				// The list shows the rows of the new post.
				replyAdapter = new ReplyListAdapter(this, handler, roomId, postId);
				listView.setAdapter(replyAdapter);
			}
			loadPost();
			fetchPost();
			closeContextMenu();
		}

		// For another post readIntent has asked already.
		if (hasAction && lastPostId == postId) {
			showCancelDialog(time);
		}
	}

	/**
	 * The time is only logged. The dialog's OK and Cancel actions are handled by
	 * ConfirmDialogListener and CancelDialogListener.
	 */
	protected void showCancelDialog(long time) {
		DebugLog.info("dev.test.post", "make time : " + time);
		TictocDialog dlg = new TictocDialog();
		dlg.setMessage(getString(R.string.club_msg_download_cancel));
		dlg.setPositiveButton(R.string.ok, new ConfirmDialogListener(this, dlg));
		dlg.setNegativeButton(R.string.cancel, new CancelDialogListener(this, dlg));
		dlg.show(getSupportFragmentManager(), "cancelDlg");
	}

	/**
	 * Marks a load as running and asks for 20 replies. loadFirstPage passes (-1, -1),
	 * loadNewerReplies passes the last reply id with -1, and loadOlderReplies passes -1 with the
	 * last reply's id.
	 */
	private void requestReplies(int replyNo, int order) {
		requesting = true;
		if (headerView != null) {
			headerView.setLoading(requesting);
		}

		// Order −1 without a reply to start from starts over: the cached list is emptied and
		// endReached reset before the fetch. Newer replies after replyNo are appended to it. A
		// list for postId must already exist in replyListsById.
		if (order == -1 && replyNo == -1) {
			SocialDataStore.replyListsById.get(postId).clear();
			endReached = false;
		}

		// The page size of 20 must match the "fewer than 20" end check in onRepliesLoaded.
		SocialTaskQueue.getClubReplyList(postId, replyNo, order,
				20, replyListListener);
	}

	/**
	 * Merges a fetched page into the shared list and updates the post's counters, header, scroll
	 * mode and target scroll. A null page means the request failed.
	 */
	void onRepliesLoaded(List<DataSocialReply> replies,
			long time, long targetNo) {
		if (replies != null) {
			if (headerView != null) {
				headerView.setLoading(false);
			}
			DataSocialReplyList replyList = SocialDataStore.replyListsById
					.get(postId);
			DebugLog.info(
					"SOCIAL_REPLY",
					String.format(Locale.US, " reply List Down, postId[%d], size[%d],",
							postId, replies.size()));
			// A non-negative time puts the page in front of the cached rows; every other case
			// appends it.
			if (time >= 0) {
				replyList.addAll(0, replies);
			} else if (targetNo >= 0) {
				replyList.addAll(replies);
			} else {
				replyList.addAll(replies);
			}

			// A short page means there is nothing left on that side. For example, 13 replies
			// returned sets endReached.
			if (replies.size() < 20) {
				endReached = true;
			}

			if (post != null) {
				// A flag already true is kept. Otherwise the whole cached list is scanned for a
				// reply written by the current user.
				boolean hasMyReply = post.hasMyReply();
				if (!hasMyReply) {
					for (DataSocialReply r : replyList) {
						if (DataContainer.getMyUsn().equals(r.getPhoneNumber())) {
							hasMyReply = true;
							break;
						}
					}
				}

				post.setHasMyReply(hasMyReply);
				// After the last page, the adapter's row count replaces the post's reply count,
				// which can correct a stale server count.
				if (endReached && replyAdapter != null) {
					post.setReplyCount(replyAdapter.getCount());
				}
				if (headerView != null) {
					headerView.bindComments(post);
				}
			}
			// forceDown pulls the list to the bottom once, and the flag is then cleared. Any later
			// load turns transcript scrolling off so the list stays where the user left it.
			if (forceDown) {
				if (listView != null) {
					listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				}
				forceDown = false;
			} else {
				if (listView != null) {
					listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
				}
			}

			// A keypad request from the intent is served once, after the first successful load.
			if (showKeypad) {
				scrollListToEnd();
				showKeypad = false;
			}
			if (headerView != null) {
				// For example, 40 loaded rows against a reply count of 55 keeps the "more" control
				// visible, while 55 of 55 hides it.
				headerView.setHasMore(Boolean.valueOf(replyList.size() < post.getReplyCount()));
				headerView.setProgressVisibility(View.GONE);
			}
			loadingOlder = false;
			requesting = false;
			if (replyAdapter != null) {
				replyAdapter.notifyDataSetChanged();
			}

			// Reply ids are scanned in list order. Reaching an id larger than the target means the
			// target is not in the list, which gives up on the pending scroll.
			if (targetReplyNo != -1 && scrollPending) {
				if (replyList.containsKey(targetReplyNo)) {
					int index = -1;
					for (int i = 0, s = replyList.size(); i < s; i++) {
						if (targetReplyNo == replyList.get(i).getReplyId()) {
							index = i;
							break;
						}

						if (targetReplyNo < replyList.get(i).getReplyId()) {
							scrollPending = false;
							index = -1;
							break;
						}
					}

					if (index >= 0) {
						if (listView != null) {
							// Header views take list positions, so with one header a reply at
							// index 3 is at list position 4.
							listView.setSelection(index + listView.getHeaderViewsCount());
						}
						scrollPending = false;
					}
				}
			}
		} else {
			// On failure only the request flag is reset, and a toast reports it.
			requesting = false;
			MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * The footer is shown only when no request is running and the post already has cached replies.
	 */
	private void updateFooterVisibility(final SocialPost post) {
		final DataSocialReplyList replyList = SocialDataStore.replyListsById.get(postId);
		if (requesting) {
			listFooter.setVisibility(View.INVISIBLE);
		} else if (replyList.size() > 0) {
			listFooter.setVisibility(View.VISIBLE);
		} else {
			listFooter.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Loads the first page only when the post exists, its cached list is empty and no load runs.
	 * fetchRepliesAround runs in every case.
	 */
	private void ensureReplies(final SocialPost post) {
		final DataSocialReplyList replyList = SocialDataStore.replyListsById.get(postId);
		if (isEmptyPost(post, replyList) && !requesting) {
			loadFirstPage();
		}
		fetchRepliesAround();
	}

	/**
	 * A missing post or missing cached list both give false, so ensureReplies then starts no
	 * first-page request.
	 */
	private boolean isEmptyPost(final SocialPost post, final DataSocialReplyList replyList) {
		return post != null && replyList != null && replyList.size() == 0;
	}

	private void loadFirstPage() {
		requestReplies(-1, -1);
	}

	/**
	 * Empty override, without a call to super, so no instance state is written.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {}

	/**
	 * Shows the loading indicator and asks the task queue for this post. The answer comes back
	 * through RequestResultHandler.
	 */
	private void loadPost() {
		showLoading();
		SocialTaskQueue
				.findPost(roomId, postId,
						new RequestResultHandler(this));
	}

	/**
	 * Calls SocialTaskQueue.markAlarmsRead for this room, post and target reply. The flag is true
	 * when the activity was opened from an alarm, a notification or an announcement, but not from
	 * an event.
	 */
	final void fetchRepliesAround() {
		SocialTaskQueue
				.markAlarmsRead(roomId, postId, targetReplyNo,
						1, fromAlarm || fromNotification || fromAnnounce);
	}

	/**
	 * Used when the post could not be loaded and nothing is cached to show.
	 */
	private void refreshAndFinish() {
		fetchRepliesAround();
		finish();
	}

	/**
	 * Status 0 with a post is success. With any other status, or a null post, the activity stays
	 * only if a post was already on screen.
	 */
	void onPostLoaded(int status, SocialPost freshPost) {
		if (status == 0) {
			if (freshPost != null) {
				if (post != null) {
					// The fresh data is copied into the existing object, so everything that
					// already holds this post keeps the same instance.
					post.copyFrom(freshPost);
				} else {
					post = freshPost;
				}
				SocialDataStore.setPendingItem(freshPost);
				// Every post's cached reply list is dropped here, before refreshPost looks up this
				// post's list.
				SocialDataStore.replyListsById.clear();
				if (!uiReady) {
					setupListView();
				}

				refreshHeader();
				refreshPost();

				supportInvalidateOptionsMenu();
			} else {
				if (post == null) {
					refreshAndFinish();
				}
			}
		} else {
			if (post == null) {
				refreshAndFinish();
			}
		}
	}

	/**
	 * Loads the privilege for the room. postListener receives the result, and the handler's what
	 * 17 message continues the load.
	 */
	private void fetchPost() {
		showLoading();
		SocialDataStore.loadPrivilege(roomId, true, postListener);
	}

	/**
	 * True when the current user wrote the post, holds master privilege, or the post is a
	 * foreign-region post. onPrepareOptionsMenu uses this to decide whether to show the post menu.
	 */
	final boolean canManagePost() {
		if (privilege != null && post != null) {
			final boolean isMyPost = DataContact.isMyUsn(post.getPhoneNumber());
			final boolean canModify = isMyPost || privilege.isMaster();
			final boolean canDeregister = isMyPost || privilege.isMaster();
			final boolean silentDelete = SocialPrivilegeChecker.isForeignRegionPost(post);
			final boolean canDelete = isMyPost || privilege.isMaster();
			return canModify || canDeregister || silentDelete || canDelete;
		}
		return false;
	}

	private void openMemberList() {
		if (post != null) {
			Intent intent = new Intent(SocialReplyListActivity.this,
					SocialMemberActivity.class);
			intent.putExtra("extra.social.id", roomId);
			intent.putExtra("extra.social.id.post", postId);
			intent.putExtra("extra.social.m.usage", 3);
			startActivity(intent);
		}
	}

	/**
	 * The legacy dialog ids are: 300 is a wait dialog, 302 the post menu, and 301 and 303 through
	 * 308 are message dialogs filled in by onPrepareDialog. Any other id gives null.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		super.onCreateDialog(id);
		Dialog dialog = null;
		switch (id) {
		case 300:
			dialog = new WaitDialog(this);
			break;

		case 301:
		case 303:
		case 304:
		case 305:
		case 306:
		case 307:
		case 308:
			dialog = new MessageDialog(this);
			break;

		case 302:
			dialog = new MenuDialog(this);
			break;
		}
		return dialog;
	}

	/**
	 * Re-fills the reused dialog each time it is shown, because messages and listeners depend on
	 * the current post and on args.
	 */
	@Override
	protected void onPrepareDialog(final int id, Dialog dialog, final Bundle args) {
		super.onPrepareDialog(id, dialog);

		switch (id) {
			case 300:
				final WaitDialog wait = (WaitDialog) dialog;
				wait.setCancelable(true);
				wait.setOnCancelListener(new CancelFinishListener(this));
				break;

			case 301:
				final MessageDialog confirmDialog = DialogHelper.setBroadcastDetail(context, dialog, 1);
				confirmDialog.setPositiveButton(getString(R.string.ok),
						new ConfirmYesListener(this, confirmDialog));
				confirmDialog.setNegativeButton(getString(R.string.cancel),
						new ConfirmNoListener(this, confirmDialog));
				break;

			case 302:
				// If the post is no longer in the store, the menu dialog is shown without being
				// rebuilt.
				final SocialPost lPost = SocialDataStore.getSearchResult(postId);
				if (lPost == null) {
					return;
				}

				MenuDialog menuDlg = DialogHelper.buildPostMenu(context, dialog,
						lPost, privilege, isPostReadOnly());

				if (menuDlg != null) {
					menuDlg.setItemSelectListener(new PostMenuListener(this, menuDlg, lPost));
				}
				break;

			case 303:
				// args must carry "replyPos", which handleContextItem puts into the bundle before
				// showing dialog 303.
				final MessageDialog msgDlg = DialogHelper.setDeleteReplyMessage(context, dialog);
				msgDlg.setPositiveButton(getString(R.string.ok),
						new ReplyOpenListener(this, args, msgDlg));
				msgDlg.setNegativeButton(getString(R.string.cancel),
						new DismissDialogListener(this, msgDlg));
				break;

			case 304:
				// Dialogs 304 to 306 need a Bundle whose "postId" key names the target post; a
				// missing key reads as 0.
				final int postIdNotice = args.getInt("postId");
				final MessageDialog noticeDialog = (MessageDialog) dialog;
				noticeDialog.setMessage(R.string.social_dialog_notice_msg);
				noticeDialog.setPositiveButton(getString(R.string.ok), new NoticeOnClickListener(this, postIdNotice, noticeDialog));
				noticeDialog.setNegativeButton(getString(R.string.cancel), new CloseDialogListener(this, noticeDialog));
				break;

			case 305:
				final int postIdDeregister = args.getInt("postId");
				final MessageDialog deregisterDialog = (MessageDialog) dialog;
				deregisterDialog.setMessage(R.string.social_post_list_notice_deregistration_message);
				deregisterDialog.setPositiveButton(getString(R.string.ok), new DeregisterClickListener(this, postIdDeregister, deregisterDialog));
				deregisterDialog.setNegativeButton(getString(R.string.cancel), new CancelClickListener(this, deregisterDialog));
				break;

			case 306:
				final int postIdAdded = args.getInt("postId");
				final MessageDialog messageDialogAdded = (MessageDialog) dialog;
				messageDialogAdded.setMessage(R.string.social_delete_post);
				messageDialogAdded.setPositiveButton(R.string.ok, new DeleteClickListener(this, postIdAdded, messageDialogAdded));
				messageDialogAdded.setNegativeButton(R.string.cancel, new ReplyDismissClickListener(this, messageDialogAdded));
				break;

			case 307:
				final MessageDialog messageDialogDelete = (MessageDialog) dialog;
				messageDialogDelete.setMessage(R.string.social_report_deleted_post);
				messageDialogDelete.setPositiveButton(R.string.ok, new ReplyDialogDismissListener(this, messageDialogDelete));
				break;

			case 308:
				final MessageDialog messageDialogCanNotUse = (MessageDialog) dialog;
				messageDialogCanNotUse.setMessage(R.string.social_report_impassable_room);
				messageDialogCanNotUse.setPositiveButton(R.string.ok, new ReplyCancelClickListener(this, messageDialogCanNotUse));
				break;
		}
	}

	/**
	 * Empty; handler what 5 with arg2 21 still calls it with true when the action value is 0.
	 */
	private void onPanelToggled(boolean show) {
	}

	/**
	 * Rebuilds the input as its current text plus the mentioned name, and covers the name with an
	 * image of the label. The spans are recorded so that buildReplyFromInput can serialize them.
	 * Nothing is inserted when the name or the usn is empty.
	 */
	private void insertMention(Bundle bundle) {
		String firstName = bundle.getString("name");
		String phone = bundle.getString("phone");

		if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(phone)) {
			SpannableStringBuilder sb = new SpannableStringBuilder();
			byte[] bitmapData = bundle.getByteArray("bitmap");
			Bitmap mentionImage = BitmapFactory.decodeByteArray(bitmapData,
					0, bitmapData.length);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(mentionImage);
			bitmapDrawable.setBounds(0, 0,
					bitmapDrawable.getIntrinsicWidth(),
					bitmapDrawable.getIntrinsicHeight());
			// The name passed in is the contact's profile name. It becomes the underlying text,
			// while the image shows the tapped row's label, so "[@...]" later holds the profile
			// name.
			sb.append(inputBox.getText());
			String mentionTag = firstName;
			sb.append(mentionTag);
			ImageSpan is = new ImageSpan(bitmapDrawable);
			mentionedUsns.add(phone);
			spanToUsn.put(is, phone);
			usnToName.put(phone, firstName);
			// EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the tag out of the span.
			sb.setSpan(is, sb.length() - mentionTag.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			inputBox.setText(sb);
			inputBox.setSelection(sb.length());
		}
	}

	/**
	 * Hands a download result to DownloadResultRunnable on the UI thread, passing command through
	 * as the reply number.
	 */
	void handleReplyAction(final int command, final String path, final int code) {
		final int replyNo = command;
		runOnUiThread(new DownloadResultRunnable(this, path, code, replyNo));
	}

	/**
	 * Needs the header and the adapter to exist. Setting announceChanged makes Back and Home
	 * return a result that carries "s.change.announce.state".
	 */
	public void onPostChanged(SocialPost freshPost) {
		headerView.bindPost(freshPost, false);
		replyAdapter.notifyDataSetChanged();
		announceChanged = true;
	}

	public void scrollToLast() {
		listView.setSelection(replyAdapter.getCount() - 1);
	}

	/**
	 * A positive time only stamps the post's last update; otherwise the counts and the choice
	 * replace the post's poll data. The header is rebound only when the list has been built.
	 */
	public void onPollStateChanged(MediaFlowItem.PollState state) {
		if (listHeader != null) {
			if (state.getTime() > 0) {
				post.setLastUpdate(state.getTime());
			} else {
				post.setUserIndexMap(state.getCounts());
				post.setMemo(state.getChoice());
				// The feed's card shows the poll's total ("n voted"), summed as parsePost does, or the
				// event's Going count ("n going"), which parsePost takes from joinCnt.
				int total = 0;
				// Answers keyed "N" are left out of the total. For example, {Y:3, M:2, N:4} gives
				// 5.
				for (String answer : state.getCounts().keySet()) {
					total += answer.equals("N") ? 0 : state.getCounts().get(answer);
				}
				post.setRrCount(total);
			}
			headerView.bindPost(post, false);
		}
	}

	/**
	 * Refuses with a toast when the post is not cached, or with dialog 308 or 307 when the room or
	 * the post is deleted. The result comes back to the handler, where case 2/6 applies it.
	 */
	void togglePostLike(int postId, final int order) {
		SocialPost post = SocialDataStore.getSearchResult(postId);
		if (post == null) {
			MessageDispatcher.showToastRes(R.string.post_not_found, Toast.LENGTH_SHORT);
			return;
		}

		if (SocialRoomTypeChecker.isRoomDeletedById(roomId)) {
			showDialog(308);
			return;
		}

		if (SocialRoomTypeChecker.isDeleted(post)) {
			showDialog(307);
			return;
		}

		// Sends +1 to like a post not yet liked and -1 to unlike one that is.
		SocialTaskQueue.likePost(postId, !post.isLiked() ? 1 : -1, handler);
	}

	/**
	 * Redraws the header for the given status, reports a change to the caller and queues the post
	 * update with no callback.
	 */
	void applyPostUpdate(SocialPost post, int status) {
		if (headerView != null) {
			headerView.bindPostUpdate(post, status);
		}
		setResult(RESULT_OK);

		SocialTaskQueue.updatePost(post, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (headerView != null) {
			headerView.release();
		}
		if (listView != null) {
			listView.setOnItemClickListener(null);
			listView.setOnScrollListener(null);
			unregisterForContextMenu(listView);
		}
		// isRefreshing is true after onPause and false after onResume, so the shared cache is
		// cleared only when the activity is destroyed after pausing.
		if (SocialDataStore.isRefreshing) {
			clearReplyData();
		}
		if (handler != null) {
			// Drops pending handler messages and runnables, so none of them run against this
			// destroyed activity.
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Resets the static reply cache, the store mode, the pending post and all read marks. onCreate
	 * calls it before anything reads them.
	 */
	private void clearReplyData() {
		SocialDataStore.replyListsById.clear();
		SocialDataStore.setMode(0);
		SocialDataStore.setPendingItem((SocialPost) null);
		ReadMarkCache.clearAll();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		final SocialPost post;
		switch (requestCode) {
			case REQUEST_EDIT_POST:
				if (resultCode == RESULT_OK) {
					if (data != null) {
						int mode = data.getIntExtra("s.post.edit.mode", 0);
						int kind = data.getIntExtra("s.post.edit.kind", 0);
						// Only edit kinds 1 and 2 reload the replies. Mode 0 also adds one to the
						// cached post's reply count.
						if (kind != 0 && (kind == 1 || kind == 2)) {
							refresh();
							if (mode == 0) {
								SocialPost mPost = SocialDataStore.getSearchResult(postId);
								mPost.setReplyCount(mPost.getReplyCount() + 1);
							}
						}
						refreshHeader();
					}
					// Any successful edit makes Back and Home return RESULT_OK.
					replyChanged = true;
				}
				break;

			case REQUEST_EDIT_REPLY:
				if (resultCode == RESULT_OK) {
					post = SocialDataStore.getSearchResult(postId);
					applyPostUpdate(post, 0);
				}
				break;

			case REQUEST_FINISH:
				if (resultCode == RESULT_OK) {
					setResult(RESULT_OK);
					finish();
				}
				break;

			// For the invite result, 0 shows a success toast, 1 to 3 show specific long error
			// toasts, and any other value shows nothing.
			case 5000:
				int result = data.getIntExtra("result", -1);
				if (result == 0) {
					MessengerMain.makeCenteredToast(R.string.invite_social_success).show();

				} else if (result == 1) {
					Toast.makeText(
							SessionManager.getContext(),
							SessionManager.getContext().getString(R.string.invite_social_error),
							Toast.LENGTH_LONG).show();

				} else if (result == 2) {
					Toast.makeText(
							SessionManager.getContext(),
							SessionManager.getContext().getString(R.string.invite_social_error_no_room),
							Toast.LENGTH_LONG).show();

				} else if (result == 3) {
					Toast.makeText(
							SessionManager.getContext(),
							SessionManager.getContext().getString(R.string.invite_social_error_no_need_invite),
							Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	final void refreshHeader() {
		final SocialPost post = SocialDataStore.getSearchResult(postId);
		if (headerView != null) {
			headerView.bindPost(post, requesting);
		}
	}

	/**
	 * Reloads the replies from the start and updates the header and the read marks. Callers are
	 * onNewIntent for the same post, onActivityResult and checkPendingReload.
	 */
	void refresh() {
		DataSocialReplyList replyList = SocialDataStore.replyListsById.get(postId);
		if (replyList != null) {
			// The adapter is told right after the clear, so old rows vanish before the new page
			// arrives.
			replyList.clear();
		}

		if (replyAdapter != null) {
			replyAdapter.notifyDataSetChanged();
		}

		loadFirstPage();

		if (listFooter != null) {
			listFooter.setVisibility(View.INVISIBLE);
		}

		refreshHeader();
		fetchRepliesAround();
	}

	/**
	 * Requests the page after the last cached reply, but only when no request is running. Handler
	 * what 5 with arg2 19 triggers it.
	 */
	private void loadOlderReplies() {
		DataSocialReplyList replyList = SocialDataStore.replyListsById.get(postId);
		DataSocialReply reply;
		try {
			// An empty list makes getLastReply throw. The post id is logged and the exception
			// thrown again.
			reply = replyList.getLastReply();
		} catch (IndexOutOfBoundsException e) {
			DebugLog.error("SOCIAL_REPLY", String.format(Locale.US, "%d", postId));
			throw new IndexOutOfBoundsException();
		}
		if (!requesting) {
			loadingOlder = true;
			// The last reply's id goes in the second argument, so the order -1 reset branch in
			// requestReplies is not taken.
			requestReplies(-1, reply.getReplyId());
		}
	}

	/**
	 * The activity returns RESULT_OK when replies changed or it was opened from outside. An
	 * announce change replaces that with a result whose data carries "s.change.announce.state".
	 * This matches the Home branch of onOptionsItemSelected.
	 */
	@Override
	public void onBackPressed() {
		if (replyChanged || fromAlarm || fromNotification || fromAnnounce) {
			setResult(RESULT_OK);
		}

		// Activities opened from an alarm do not mark the room read by this reply.
		if (!fromAlarm) {
			SocialDataStore.markRoomReadByReply(roomId, postId);
		}

		if (announceChanged) {
			Intent data = new Intent();
			data.putExtra("s.change.announce.state", true);
			setResult(RESULT_OK, data);
		}

		super.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Paired with onResume setting it back to false. onDestroy reads it to decide whether to
		// clear the shared cache.
		SocialDataStore.isRefreshing = true;
		// A callback set through setConnection is told it is done once, then released.
		if (connection != null) {
			connection.onDone();
			connection = null;
		}

		SocialDataStore.clearFriendSelection();
		// Registered in onResume, so each pause is matched by one registration.
		unregisterReceiver(socialReceiver);
		if (emoticonShown) {
			toggleEmoticonPanel();
		}
	}

	/**
	 * Shows or hides the emoticon overlay and swaps the button icon to match. Nothing happens
	 * before setupListView has created the panel and found the reply layout.
	 */
	final void toggleEmoticonPanel() {
		if (stickerPanel != null) {
			if (replyLayout == null)
				return;
			if (emoticonShown) {
				if (stickerPanel.getParent() != null)
					OverlayWindow.getInstance(context).hide(stickerPanel);
				emoticonShown = false;
			} else {
				// The input's parent gives up focus, so the text box keeps it while the overlay is
				// shown.
				inputParent.setFocusable(false);
				inputParent.setFocusableInTouchMode(false);

				if (!isKeyboardVisible()) {
					// open the keyboard first; the panel is shown once the layout settles
					ViewTreeObserver obs = replyLayout.getViewTreeObserver();
					obs.addOnGlobalLayoutListener(new ReplyLayoutDoneListener(this, obs));
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputBox, InputMethodManager.SHOW_IMPLICIT);
					return;
				}

				int startY = replyLayout.getBottom();
				// The panel fills the space between the reply layout and the screen bottom. With a
				// 1920 screen, a 72 status bar, a 168 action bar and a 1000 reply layout, this
				// gives 1920−72−168−1000+1 = 681.
				int height = CommonUtils.getScreenHeight() - CommonUtils.getStatusBarHeight(getWindow()) - actionBar.getHeight() - replyLayout.getHeight() + 1;
				if (stickerPanel.getParent() == null)
					OverlayWindow.getInstance(context).showWithSize(stickerPanel, 0, startY, ViewGroup.LayoutParams.MATCH_PARENT, height);
				this.emoticonShown = true;
			}
			if (emoticonShown)
				emoticonButton
						.setImageResource(R.drawable.btn_chat_emotion_s);
			else
				emoticonButton
						.setImageResource(R.drawable.chat_input_emoticon);
		}
	}

	/* the keyboard is taken as visible while the reply layout doesn't reach the screen bottom */
	private boolean isKeyboardVisible() {
		if (replyLayout == null) {
			return true;
		}
		// With a 1920 screen, a 72 status bar and a 168 action bar, a layout bottom of 1680 adds
		// up to 1920, so the keyboard counts as hidden; a bottom of 900 counts as shown.
		return replyLayout.getBottom() + actionBar.getHeight() + CommonUtils.getStatusBarHeight(getWindow()) != CommonUtils.getScreenHeight();
	}

	/**
	 * Queues the reply for upload to this room, closes the keyboard and the panel, and empties the
	 * input. The outcome arrives at sendListener.
	 */
	void sendReply(boolean isSecret) {
		DataSocialReply reply = buildReplyFromInput(isSecret);

		PostSender sender = PostSender.create(
				new Integer[] {this.roomId}, reply, sendListener, isSecret);
		SocialUploadManager
			.getInstance().enqueue(sender);
		hideKeyboardAndPanel();

		inputBox.setText("");
	}

	private DataSocialReply buildReplyFromInput(boolean isSecret) {
		ImageSpan[] spans = inputBox.getText().getSpans(
				0, inputBox.getText().length(), ImageSpan.class);
		DataSocialReply reply = new DataSocialReply();

		String s = inputBox.getText().toString();
		String parsed = "";
		reply.setRoomId(roomId);
		int start = 0;
		String contents;
		// With no image spans at all, the raw text is sent as it is.
		if (spans.length > 0) {
			StringBuffer mentionedPhones = new StringBuffer();
			JSONArray textInfo = new JSONArray();
			for (int i = 0; i < spans.length; i++) {
				JSONObject jobj = new JSONObject();
				// ImageSpans with no entry in spanToUsn are skipped, so their characters stay as
				// plain text.
				if (spanToUsn.containsKey(spans[i])) {
					mentionedPhones.append(spanToUsn.get(spans[i]));
					try {
						String usn = spanToUsn.get(spans[i]).toString();
						jobj.put("usn", spanToUsn.get(spans[i]).toString());
						jobj.put("name", usnToName.get(usn));
						textInfo.put(jobj);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					int spanStart = inputBox.getText().getSpanStart(spans[i]);
					int spanEnd = inputBox.getText().getSpanEnd(spans[i]);
					// Text from the end of the previous mention to this span's start is copied, so
					// the slicing relies on the spans coming in text order.
					parsed = new StringBuilder(parsed).append(s.substring(start, spanStart))
							.toString();
					// Differentiate the tag from the usual string.
					if (spanStart != 0)
						parsed = new StringBuilder(parsed).append(" ").append("[@")
								.append(s.substring(spanStart, spanEnd)).append("]").toString();
					else
						parsed = new StringBuilder(parsed).append("[@")
								.append(s.substring(spanStart, spanEnd)).append("]").toString();
					// For example, "hi Kim!" with Kim spanned at 3..6 becomes "hi  [@Kim]!". A
					// mention at position 0 gets no leading space.
					start = spanEnd;
				}
			}

			// The rest of the text after the last mention is appended.
			contents = new StringBuilder(parsed).append(s.substring(start)).toString();
			// The mention JSON and text type 2 are set whenever spanToUsn has entries.
			if (!spanToUsn.isEmpty()) {
				reply.setTextInfo(textInfo.toString());
				reply.setTextType(2);
			}
		} else {
			contents = inputBox.getText().toString();
		}

		reply.setReplyTo(-1L);
		reply.setPostId(postId);
		reply.setPhoneNumber(DataContainer.getMyInfo().getUsn());
		reply.setContents(contents);
		reply.setMediaType(0);
		reply.setMedia("");
		// Time is in whole seconds.
		reply.setTime(System.currentTimeMillis() / 1000);

		return reply;
	}

	/**
	 * Posted to the UI thread so callbacks off the main thread can call it. hideLoading follows
	 * the same pattern.
	 */
	final void showLoading() {
		runOnUiThread(new ShowIndicatorRunnable(this));
	}

	final void hideLoading() {
		runOnUiThread(new HideIndicatorRunnable(this));
	}

	/**
	 * The analytics session starts before super.onStart and ends before super.onStop, so it spans
	 * the visible period.
	 */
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
	public void onResume() {
		super.onResume();

		AnalyticsTracker.getInstance().trackView("View Club Post");
		SocialDataStore.isRefreshing = false;
		registerSocialReceiver();
		// A read mark for this post, type 2, means its replies changed while this screen was away,
		// so they are reloaded.
		checkPendingReload();
	}

	private void checkPendingReload() {
		boolean r = ReadMarkCache.isMarked(2, postId);
		if (r) {
			refresh();
			replyChanged = true;
		}
	}

	/**
	 * Fetches replies after the last cached one, but only when a read mark is set and no request
	 * is running. The room must be open.
	 */
	final void loadNewerReplies() {
		boolean r = ReadMarkCache.isMarked(2, postId);
		if (r == false || requesting) {
			return;
		}
		DataSocialRoom room = SocialDataStore.getOpenRoom(roomId);
		DataSocialReplyList replyList = SocialDataStore.replyListsById.get(postId);
		DataSocialReply lastReply = replyList.isEmpty() ? null : replyList.get(replyList.size() - 1);

		if (room != null) {
			refreshHeader();
			// A last reply with time 0 is treated as having no usable id, so the whole list is
			// reloaded.
			if (lastReply != null && lastReply.getTime() != 0) {
				int replyId = lastReply.getReplyId();
				requestReplies(replyId, -1);
			} else {
				requestReplies(-1, -1);
			}
			setResult(RESULT_OK);
		}
	}

	private void registerSocialReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(EventNames.socialReplyListInvalidate);
		registerReceiver(socialReceiver, filter);
	}

	private void scrollListToEnd() {
		runOnUiThread(new FocusInputRunnable(this));
	}

	/**
	 * Removes every cached reply with the item's id and updates the counts, the my-reply flag, the
	 * header and the footer. Nothing happens before the list is built.
	 */
	void removeReply(DataSocialReply item) {
		if (headerView != null) {
			DataSocialReplyList replyList = SocialDataStore.replyListsById
					.get(postId);
			// The reply count drops by the number actually removed. For example, 12 with one
			// removal gives 11.
			int deleted = replyList.removeReplyId(item.getReplyId());
			SocialPost post = SocialDataStore.getSearchResult(postId);
			post.setReplyCount(post.getReplyCount() - deleted);
			// Only a post currently flagged as having the user's reply is rescanned; a false flag
			// cannot become true by deleting.
			if (post.hasMyReply()) {
				boolean hasMyReply = false;
				String usn = DataContainer.getMyUsn();
				for (DataSocialReply r : replyList) {
					if (usn.equals(r.getPhoneNumber())) {
						hasMyReply = true;
						break;
					}
				}
				post.setHasMyReply(hasMyReply);
			}

			headerView.bindPost(post, requesting);
			updateFooterVisibility(post);
			replyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Closes an open emoticon panel, resets focus on the UI thread and hides the soft keyboard.
	 */
	final void hideKeyboardAndPanel() {
		if (stickerPanel != null && emoticonShown) {
			toggleEmoticonPanel();
		}
		runOnUiThread(new ResetFocusRunnable(this));
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		hideKeyboardAndPanel();
		int adapterPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		DataSocialPrivilege privilege = SocialDataStore.getPrivilege();
		final SocialPost post = SocialDataStore.getSearchResult(postId);
		// A missing or deleted post, or a deleted room, gives no menu.
		if (post == null || SocialRoomTypeChecker.isDeleted(post) || SocialRoomTypeChecker.isRoomDeletedById(roomId)) {
			return;
		}

		menu.clear();
		// Position 0 is the post header, which offers only Copy and only when the post has text.
		if (adapterPosition == 0) {
			if (!org.apache.commons.lang3.StringUtils.isEmpty(post.getContents())) {
				menu.setHeaderTitle(getString(R.string.social_post_title));
				menu.add(MENU_GROUP_POST, MENU_COPY, 0,
						getString(R.string.copy));
			}
		} else {
			menu.setHeaderTitle(getString(R.string.reply));
			// Replies offer Copy, plus Delete when the reply is the user's own or the privilege
			// allows deletion.
			DataSocialReply item = SocialDataStore.replyListsById.get(postId).get(adapterPosition - 1);
			if (item != null && !org.apache.commons.lang3.StringUtils.isEmpty(item.getContents())) {
				menu.add(MENU_GROUP_REPLY, MENU_COPY, 0,
						getString(R.string.copy));
				if (DataContact.isMyUsn(item.getPhoneNumber())
						|| privilege.isDeletion()) {
					menu
							.add(MENU_GROUP_REPLY, MENU_DELETE, 0,
									getString(R.string.delete));
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		handleContextItem(item);
		return true;
	}

	/**
	 * Acts on the chosen context item. The group id picks the post or the reply, and the menu
	 * info's list position picks which reply.
	 */
	private void handleContextItem(MenuItem menuItem) {
		SocialPost post = SocialDataStore.getSearchResult(postId);
		int menuPosition = ((AdapterView.AdapterContextMenuInfo) menuItem
				.getMenuInfo()).position;
		switch (menuItem.getGroupId()) {
		case MENU_GROUP_POST:
			switch (menuItem.getItemId()) {
			case MENU_COPY:
				ClipboardManager postClipboard = (ClipboardManager) this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				postClipboard.setText(CommonUtils.toPlainText(CommonUtils
						.stripMentionTags(post.getContents())));
				break;
			}
			break;
		case MENU_GROUP_REPLY:
			// list positions start after the post header
			int replyPos = menuPosition - 1;
			DataSocialReplyList replyList = SocialDataStore.replyListsById
					.get(postId);
			DataSocialReply dataSocialReply = replyList.get(replyPos);
			if (dataSocialReply != null) {
				switch (menuItem.getItemId()) {
				case MENU_COPY:
					ClipboardManager replyClipboard = (ClipboardManager) this
							.getSystemService(Context.CLIPBOARD_SERVICE);
					replyClipboard.setText(CommonUtils.toPlainText(CommonUtils
							.stripMentionTags(dataSocialReply.getContents())));
					break;

				// Deletion asks for confirmation first; dialog 303 receives the reply's list
				// index.
				case MENU_DELETE:
					Bundle bundle = new Bundle();
					bundle.putInt("replyPos", replyPos);
					showDialog(303, bundle);
					break;
				}
			}
			break;
		}
	}

	/**
	 * Any post update redraws the reply rows.
	 */
	@Override
	public void onPostsUpdated(String postId) {
		if (replyAdapter != null) {
			replyAdapter.notifyDataSetChanged();
		}
	}

	/* tapping a reply inserts a mention of its writer */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Position 0 is the post header, so only reply rows start a mention.
		if (position > 0) {
			try {
				String firstName = ((TextView) v
						.getTag(R.id.txt_name)).getText().toString();
				String key = replyAdapter.getReply(
						position - 1).usn;

				DataContact dc = SessionManager.getConnection().getContact(key);
				if (dc != null) {
					// The user cannot mention themselves, and only known contacts can be
					// mentioned.
					if (DataContainer.getMyUsn().equals(key)) {
						return;
					}
					String profileName = dc.getProfileName();
					if (!TextUtils.isEmpty(profileName)
							&& !TextUtils.isEmpty(firstName)) {
						// A user already mentioned in this input is not inserted again.
						if (mentionedUsns.contains(key)) {
							return;
						}
						InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						mgr.showSoftInput(inputBox, 0);

						// The image is rendered here and inserted later through the handler, after
						// the keyboard request.
						postMentionBitmap(profileName, firstName, key);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onContentSelected(ResourceBitmap imgInfo) {
		// Keeps emoticon text under the same 4000 cap as the input filter. For example, 3990
		// characters plus a 12-character name gives 4002, so nothing is inserted.
		if (inputBox.getText().length() + imgInfo.getName().length() < 4000) {
			EmoticonManager.getInstance().insertContent(inputBox, imgInfo);
		}
	}

	@Override
	public void onStickerSelected(StickerSource source) {
	}

	/**
	 * The callback is kept until onPause calls onDone on it.
	 */
	public void setConnection(Callback c) {
		connection = c;
	}

	@Override
	public void onRetry() {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	/**
	 * The menu is rebuilt on each invalidate. It appears only after both the privilege and the
	 * post are known and canManagePost allows it.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		if (canManagePost()) {
			getMenuInflater().inflate(R.menu.menu_club_post_detail, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				if (replyChanged || fromAlarm || fromNotification || fromAnnounce) {
					setResult(RESULT_OK);
				}

				if (!fromAlarm) {
					SocialDataStore.markRoomReadByReply(roomId, postId);
				}

				if (announceChanged) {
					Intent data = new Intent();
					data.putExtra("s.change.announce.state", true);
					setResult(RESULT_OK, data);
				}
				finish();
				break;

			case R.id.action_club_post_detail_more:
				if (SocialRoomTypeChecker.isRoomDeletedById(roomId)) {
					showDialog(308);
				} else {
					hideKeyboardAndPanel();
					showDialog(302);
				}

				break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Only the mobile network is checked; any other network type is not considered.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean mobileValid = mobile == null ? false : mobile.isConnected();
		return mobileValid;
	}

	/**
	 * The notice post and posts in state 1 open the post menu in read-only form.
	 */
	private boolean isPostReadOnly() {
		return post != null && (post.getPostId() == SocialDataStore.noticePostId || post.getState() == 1);
	}

	/**
	 * Routes messages by what, as the group, and arg2, as the command. Only group 4 also reads
	 * arg1. It runs on the main looper.
	 */
	static class ReplyHandler extends Handler implements
			UiThreadDispatcher {
		private WeakReference<SocialReplyListActivity> activityRef;

		public ReplyHandler(SocialReplyListActivity activity) {
			// Bound to the main looper, so messages sent from any thread are handled on the UI
			// thread.
			super(Looper.getMainLooper());
			activityRef = new WeakReference<SocialReplyListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			int removeIndex = 0;
			// The weak reference lets the activity be collected; messages that arrive after that
			// are dropped.
			SocialReplyListActivity ac = activityRef.get();
			if (ac == null) {
				return;
			}
			int gid = msg.what;
			int cid = msg.arg2;
			switch (gid) {
				case 2:
					switch (cid) {
						case 6: {
							// result of a like / unlike request
							Bundle result = (Bundle) msg.obj;
							int retCode = result.getInt("retCode");
							int likedPostId = result.getInt("postId");
							boolean isLikeThis = result.getBoolean("isLikeThis");
							SocialPost post = SocialDataStore.getSearchResult(likedPostId);
							if (post != null) {
								post.setLiked(isLikeThis);
								int likeCount = post.getDownCount();
								// A non-zero code shows the header in its failed state and a
								// network toast, and leaves the like count unchanged.
								if (retCode != 0) {
									ac.applyPostUpdate(post, retCode);
									MessageDispatcher.showToastRes(R.string.check_network_please, Toast.LENGTH_SHORT);
								} else {
									ArrayList<DataSocialPostLikeUser> likeUsers = post.getLikeUsers();
									// On success a like puts the current user first in the like
									// list and adds one to the count; an unlike removes an entry
									// and subtracts one.
									if (isLikeThis) {
										if (likeUsers == null) {
											likeUsers = post.getLikeUsers();
										}
										if (likeUsers != null) {
											likeUsers.add(0, new DataSocialPostLikeUser(DataContainer.getMyUsn(), 1));
										}
										post.setDownCount(likeCount + 1);
									} else if (likeUsers != null) {
										int size = likeUsers.size();
										for (int i = 0; i < size; i++) {
											if (likeUsers.get(i).getUsn().equals(DataContainer.getMyUsn())) {
												removeIndex = i;
												break;
											}
										}
										if (likeUsers.size() > 0 && likeUsers.size() >= removeIndex) {
											likeUsers.remove(removeIndex);
										}
										post.setDownCount(likeCount - 1);
									} else {
										post.setDownCount(likeCount - 1);
									}
									ac.applyPostUpdate(post, retCode);
								}
							}
							break;
						}
					}
					break;

				// Group 3: command 2 opens a profile, 16 opens the media detail screen for a file
				// path, and 17 goes to MediaActionHandler.
				case 3:
					switch (cid) {
						case 2:
							SocialLauncher.showProfile(ac, (String) msg.obj);
							break;
						case 16:
							String path = (String) msg.obj;
							Intent intent = new Intent(ac, SocialReplyMediaDetailActivity.class);
							// CLEAR_TOP reuses an existing detail screen in the task rather than
							// stacking another one.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("mediaFileName", path);
							ac.startActivity(intent);
							break;
						case 17:
							MediaActionHandler.handleAction(ac, ac.room.getRoomID(), cid, msg.obj,
									ac.isNetworkConnected(), ac.mediaListener);
							break;
					}
					break;

				// arg1 8 or 9 carries a poll state; every other value in this group goes to
				// MediaActionHandler with arg2 as the command.
				case 4:
					if (msg.arg1 == 8) {
						ac.onPollStateChanged((MediaFlowItem.PollState) msg.obj);
						break;
					}
					if (msg.arg1 == 9) {
						ac.onPollStateChanged((MediaFlowItem.PollState) msg.obj);
						break;
					}
					MediaActionHandler.handleAction(ac, ac.room.getRoomID(), cid, msg.obj,
							ac.isNetworkConnected(), ac.mediaListener);
					break;

				// Group 5 covers header and row actions: likes, profiles, paging, the post menu,
				// keyboard handling, scrolling and post changes.
				case 5:
					switch (cid) {
						case 17:
							ac.togglePostLike(((Integer) msg.obj).intValue(), 1);
							break;

						case 18:
							SocialLauncher.showProfile(ac, (String) msg.obj);
							break;

						case 19:
							ac.loadOlderReplies();
							break;
						case 20:
							if (SocialRoomTypeChecker.isRoomDeletedById(ac.roomId)) {
								ac.showDialog(308);
							} else {
								ac.showDialog(302);
							}
							break;
						case 21:
							int action = ((Integer) msg.obj).intValue();
							ac.onPanelToggled(action == 0);
							break;
						case 22:
							ac.hideKeyboardAndPanel();
							break;
						case 24:
							MediaActionHandler.handleAction(ac, ac.room.getRoomID(), cid, msg.obj,
									ac.isNetworkConnected(), ac.mediaListener);
							break;
						case 25:
							ac.openMemberList();
							break;
						// Toggles between closing the keyboard and jumping to the newest reply,
						// which first sets always-scroll mode so the refresh lands at the bottom.
						case 26:
							if (ac.isKeyboardVisible()) {
								ac.hideKeyboardAndPanel();
							} else {
								ac.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
								ac.replyAdapter.notifyDataSetChanged();
								ac.scrollListToEnd();
							}
							break;
						case 27:
							ac.scrollToLast();
							break;
						case 67:
							ac.onPostChanged((SocialPost) msg.obj);
							break;
						case 68:
							ac.onPostChanged((SocialPost) msg.obj);
							break;
						default:
							break;
					}
					break;

				case 9:
					ac.insertMention((Bundle) msg.obj);
					break;

				// With a post, hides the indicator, builds the list once and loads replies. Without
				// one, loads the post first.
				case 17:
					if (ac.post != null) {
						ac.hideLoading();
						ac.setupListView();
						ac.refreshPost();
					} else {
						ac.loadPost();
					}
					ac.supportInvalidateOptionsMenu();
					break;

				default:
					break;
			}
		}

		/**
		 * Runs the runnable on the activity's UI thread, but only while the activity is still
		 * reachable.
		 */
		@Override
		public void runOnUi(Runnable r) {
			SocialReplyListActivity activity = activityRef.get();
			if (activity != null && r != null) {
				activity.runOnUiThread(r);
			}
		}

		/**
		 * Maps the arguments as what = gid, arg1 = cid, arg2 = action, so handleMessage's "cid" is
		 * the third argument. It always returns 0.
		 */
		@Override
		public int requestData(int gid, int cid, int action, Object obj) {
			sendMessage(obtainMessage(gid, cid, action, obj));
			return 0;
		}
	}
}
