/*
 * Shows incoming chat messages as swipeable pages in a popup that can appear over the lock screen,
 * and lets the user reply to or open the shown message. Pages come from the shared popup list in
 * DataContainer. Once that list holds several messages, the code treats index 0 and the last index
 * as wrap copies, so the real pages are 1 to size-2. New messages are staged in a temporary list
 * and pulled in by appendTempMessages at creation and in handleAlarm. showPage refreshes the
 * header for one page, and the close paths clear the shared list before finish.
 */
package kr.co.rensafen.ui.messeagepopup;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.RensaFen;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.controller.LockManager;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.DateFormats;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.popup.PopupPagerAdapter;

public class MessagePopupActivity extends PopupActivity implements View.OnClickListener, PopupPagerAdapter.EmptyListListener{
	String TAG = "MessagePopupActivity"; 
	private PositionedImageView profileImage;
	ViewGroup rootLayout;
	private EditText inputEdit;
	/**
	 * Static handle to the live popup, set in onCreate and onResume and cleared in onDestroy;
	 * getInstance returns null while no popup exists.
	 */
	static MessagePopupActivity currentInstance;
	ImageButton sendButton;
	private Button viewButton, closeButton;
	private TextView nameText; 
	private TextView timeText;
	ViewGroup popupLayout;
	private ImageView leftButton;
	private ImageView rightButton;
	private DataMessage currentMessage;
	private TextView roomNameText;
	ViewPager viewPager;
	TextView countText;
	/**
	 * Room of the last page shown with content visible; it stays empty until then, and a reply is
	 * dropped while it is empty.
	 */
	private String roomId = "";
	long messageDate;
	private boolean previewEnabled;
	/**
	 * Reloaded from the "Alarm.screen" preference on each showPage; while true, the window shows
	 * over the lock screen and the keyguard and wake lock are handled.
	 */
	boolean alarmScreenEnabled = true;
	boolean previewFlag = true; 
	boolean wakeFlag = true;
	/**
	 * reenableKeyguard acts only while this is true and resets it afterwards, so it leaves alone a
	 * keyguard it did not disable.
	 */
	boolean keyguardDisabled = false;
	KeyguardManager.KeyguardLock keyguardLock;
	PowerManager.WakeLock wakeLock;
	public PopupPagerAdapter pagerAdapter;
	boolean containsLink = false;
	private Toast toast = null;
	

	/**
	 * Index of the pager page in use; the left and right buttons keep it between 1 and size-2,
	 * skipping the wrap copies at the ends.
	 */
	int currentPage = 0;
	/**
	 * True only while handleAlarm jumps the pager back to currentPage; showPage skips sticker
	 * loading during that jump.
	 */
	private boolean pagingInProgress = false;
	/**
	 * Registered for EventNames.messagePopup in bindViews and unregistered in onDestroy.
	 */
	public BroadcastReceiver messageReceiver = new MessagePopupReceiver(this);
	//resume,escape flag
	public static boolean resumed= false;
	public static MessagePopupActivity getInstance() {
		return currentInstance;
	}
	
	/**
	 * Brings in newly staged messages, restores the pager position and picks the page to show,
	 * then keeps the screen awake if the alarm screen is enabled.
	 */
	final void handleAlarm(Context context, Intent intent) {
	
		// Messages are appended before notifying so the adapter count below already includes them.
		appendTempMessages();
		pagerAdapter.notifyDataSetChanged();

		updatePageCount();
		
		// Appending can shift the pager, so it jumps back to currentPage without animation.
		if(viewPager != null && pagerAdapter.getCount() > 1 ) {
			if(currentPage > 0 ) {
				pagingInProgress = true; 
				viewPager.setCurrentItem(currentPage, false);
				pagingInProgress = false; 
				DebugLog.debug(TAG, "1. setCurrentItem. " + String.valueOf(currentPage));
			}
			
		}
		// With an empty reply field the pager moves to the newest real page, size-2; while text is
		// typed it stays with the message being answered.
		if( viewPager != null && currentMessage != null ) {
			String str = inputEdit.getText().toString();
			if( TextUtils.isEmpty(str) ) {
				//Check last messageLayout
				DebugLog.debug(TAG, "2. setCurrentItem. " + String.valueOf(DataContainer.getSizePopupMessageList()-2));
				viewPager.setCurrentItem(DataContainer.getSizePopupMessageList()-2, true);
			} else if( !TextUtils.isEmpty(str) && currentMessage != null) {
				//Check curretMessage
				int size = DataContainer.getSizePopupMessageList();
				DataMessage msg = DataContainer.getItemPopupMessageList(DataContainer.getSizePopupMessageList() - 2 );
				// If the newest message comes from the same sender as the one being answered, the
				// reply still fits there, so the pager moves to it.
				if( msg != null && msg.getSenderUsn().equals(currentMessage.getSenderUsn()) ) {
					viewPager.setCurrentItem(DataContainer.getSizePopupMessageList() - 2, true);
				} else { 
					// Starts at 1 to skip the leading wrap copy and matches the answered message
					// by id.
					for( int i = 1; i < size; i++) {
						DataMessage mm = DataContainer.getItemPopupMessageList(i);
						if( mm != null) {
							if( mm.getId() == currentMessage.getId()) {
								viewPager.setCurrentItem(i, false);
								break;
							}
						}
					}
				}
			}
		}

		// The wake lock refresh is posted 1 s later and only once showPage has created a lock.
		if (alarmScreenEnabled) {
			disableKeyguard();
			if (wakeLock != null) {
				new Handler().postDelayed(new WakeLockRefreshRunnable(this), 1000);
			}
		}
	}
	
	/**
	 * Appends each non-null staged message to the end of the popup list; the staged list itself is
	 * not emptied here.
	 */
	private void appendTempMessages() {
		CopyOnWriteArrayList<DataMessage> msgList = DataContainer.getClonePopupTempMessageList();
		if( msgList != null ) {
			for( DataMessage m : msgList ) {
				DebugLog.info(TAG, "message added " + m.getContent());
				if( m != null ) {
					DataContainer.addPopupMessageList(m);
					if( pagerAdapter != null) { 
						pagerAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void acquireWakeLock() {
		// Only creates the lock, with flags that turn the screen on and keep it dim; nothing in
		// this method acquires it.
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "tictoc");
	}

	/**
	 * The backdrop goes opaque black while the keyguard blocks input or the app lock is engaged
	 * with the app on top; otherwise it stays transparent so the underlying screen shows through.
	 */
	private void updateBackground() {
		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		if( km.inKeyguardRestrictedInputMode() || (LockManager.isLocked() && AlarmNotifier.isAppOnTop()) ) {
			rootLayout.setBackgroundColor(0xff000000);
		} else {
			if( rootLayout !=null) {
				rootLayout.setBackgroundColor(0x00000000);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_message_popup);
		
		// Published before the views are built, so getInstance already returns this popup during
		// setup.
		currentInstance = this; 
		
		bindViews();
		setupListeners();
	
		updatePageCount();
		
		DebugLog.info(TAG + "alarm.response", "4. " + String.valueOf(System.currentTimeMillis()));
	}

	private void bindViews() {
		profileImage = (PositionedImageView) findViewById(R.id.img_popup_profile);
		rootLayout = (ViewGroup) findViewById(R.id.message_popup_root_layout);
		popupLayout = (ViewGroup) findViewById(R.id.message_popup_layout);
		nameText = (TextView) findViewById(R.id.txt_popup_name);
		roomNameText = (TextView) findViewById(R.id.txt_popup_roomname);
		inputEdit = (EditText) findViewById(R.id.edt_popup_msg);		
		inputEdit.setHintTextColor(Color.parseColor("#a2a1a1"));
		inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
		inputEdit.addTextChangedListener(new MessageTextWatcher());
		sendButton = (ImageButton) findViewById(R.id.btn_popup_send);
		viewButton = (Button) findViewById(R.id.btn_popup_view);
		closeButton = (Button) findViewById(R.id.btn_popup_close);
		timeText = (TextView) findViewById(R.id.viewflowindic_msgtime);
		
		leftButton = (ImageView) findViewById(R.id.imageButton_left);
		leftButton.setOnClickListener(this);

		rightButton = (ImageView) findViewById(R.id.imageButton_right);
		rightButton.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.message_popup_contents_view_flow);
		// Provisional value; setupListeners replaces it once the adapter size is known.
		currentPage = 1;

		countText = (TextView) findViewById(R.id.txt_popup_count);

		IntentFilter filter = new IntentFilter(EventNames.messagePopup);
		registerReceiver(messageReceiver, filter);
		
		// The adapter does not exist yet, so the notify calls inside are skipped here.
		appendTempMessages();
		
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new PopupHeightAdjuster(this));
		
		super.setImageView(profileImage);
	}
	
	
	
	
	private void setupListeners() {
		sendButton.setOnClickListener(this);
		viewButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		// Stays unclickable until MessageTextWatcher sees non-blank text.
		sendButton.setClickable(false);

		inputEdit.setOnEditorActionListener(new SendActionListener(this));

		pagerAdapter = new PopupPagerAdapter(this, this);
		pagerAdapter.setItemClickListener(pagerListener);
		// Starts on the newest real page: with 5 entries (3 messages plus 2 wrap copies) this
		// gives 3; with fewer than 3 entries there are no copies and page 0 is used.
		currentPage = (pagerAdapter.getCount() < 3) ? 0 : pagerAdapter.getCount()-2;

		viewPager.setCurrentItem(currentPage, false);
		DebugLog.debug(TAG, "3. setCurrentItem. " + String.valueOf(1));

		DebugLog.debug(TAG, "3. adpater size. " + String.valueOf(pagerAdapter.getCount()));

		viewPager.setAdapter(pagerAdapter);
		// The position is set again after attaching, since the call before setAdapter had no
		// adapter to apply to.
		viewPager.setCurrentItem(currentPage, false);
		pagerAdapter.notifyDataSetChanged();
		
		viewPager.setOnPageChangeListener(new PagerChangeListener(this));
		// The header for the first page is filled directly here rather than through the page
		// change listener.
		showPage(currentPage);
		pagerAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Shows the page as "current/total", with total = size-2 and current at least 1; for 5 entries
	 * on page 2 this reads "2/3", and an empty list gives "1/1".
	 */
	final void updatePageCount() {
		int page = currentPage;
		if( currentPage <= 0 ) {
			page = 1;
		}

		int count = DataContainer.getSizePopupMessageList() - 2;
		if( count < 0 ) {
			count = 1;
		}

		countText.setText(String.valueOf(page) + "/" + String.valueOf(count));
	}

	/**
	 * Fills the header, reply field, sticker and lock screen flags for one page, or closes the
	 * popup when the list is empty or anything throws.
	 */
	void showPage(int page) {
		if( page < 0 ) {
			page = 0;
		}
		if( DataContainer.getSizePopupMessageList() < 1 ) {
			viewPager.setAdapter(null);
			if (pagerAdapter != null) {
				pagerAdapter.notifyDataSetChanged();
			}
			finish();
		} else {
			try {
				// Cleared first so a failed lookup leaves no stale message for send or view.
				currentMessage = null;
				DataMessage msg = DataContainer.getItemPopupMessageList(page);
				currentMessage = msg; 
				if( msg == null ) {
					pagerAdapter.notifyDataSetChanged();		
					return;
				}
	
				this.timeText.setText(CommonUtils.formatMessageTime(msg.getDate()));
					
				alarmScreenEnabled = PrefManager.getInstance().getBoolean2(this, "Alarm.screen", true);
				// Both preferences are reread on each page, so a change takes effect on the next
				// page shown.
				previewFlag = previewEnabled = PrefManager.getInstance().getBoolean2(this, "Alarm.preview", true);
				
				// The reply field appears only when content is not hidden, the notifier allows
				// previews and the user preference is on.
				if( !AlarmNotifier.getInstance().isHideContent() && AlarmNotifier.getInstance().isPreviewEnabled() && previewFlag  ) {
					this.inputEdit.setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.VISIBLE);
				} else {
					this.inputEdit.setVisibility(View.GONE);
					sendButton.setVisibility(View.GONE);
				}

				String key = "";
				String name = "";
				String roomName = "";
				if( currentMessage != null ) {
					// Room ids without "_" hide the room name here; the roomName check further
					// down sets the final visibility in any case.
					if( !currentMessage.getRoomId().contains("_")  ) {
						roomNameText.setVisibility(View.GONE);
					} 
				}
					
				// When content is hidden, roomId and messageDate keep their earlier values and the
				// sender appears only as the app name string.
				if( !AlarmNotifier.getInstance().isHideContent() && AlarmNotifier.getInstance().isPreviewEnabled() ) {
					roomId = msg.getRoomId();
					messageDate = msg.getDate();
		
					if( !roomId.equals("") ) {
						DataRoom room = SessionManager.getConnection().findRoom(roomId);
						// Only group rooms show their title as room name.
						if( room != null && room.getType() == DataRoom.MessageTypeGroup ) {
							
							roomName  = room.getTitle();
						}
					}
					
					final DataContact contact = SessionManager.getConnection().getContact(msg.getSenderUsn());
	
					if( contact != null ) {
						name = contact.getName();
						key = contact.getProfileImageName();
					} else {
						// Senders not in the contact list keep the name carried on the message for
						// anybody and click-to-chat messages; everyone else shows as unknown.
						if( msg.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_ANYBODY_CHAT || msg.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_CLICK_TO_CHAT) {
							name = msg.getName();
						} else {
							name = getString(R.string.unknown_user);
						}
		
					}				
				} else {
					name = getString(R.string.tictoc);
				}
	
				DebugLog.info(TAG, "page : " + String.valueOf(page) + "name : " + name);
				nameText.setText(name);
				
				
				if (!TextUtils.isEmpty(roomName)) {
					roomNameText.setText(roomName);
					roomNameText.setVisibility(View.VISIBLE); 
				} else {
					roomNameText.setVisibility(View.GONE); 
				}
				
				nameText.setSelected(true);
				
				DebugLog.debug(TAG, "key : " + key); 
				loadProfileImage(key);
	
				// Rich text stickers are looked up by the message content and sticker or GIF types
				// from the whole message; either is shown only when its thumbnail file exists.
				if( msg.getIsStickerMessage() ) {
					if( !pagingInProgress ) {
						switch (msg.getContentType()) {
							case DataMessage.CONTENT_TYPE_RICH_TEXT: {
								Sticker sticker = (Sticker) StickerManager.getInstance().findSticker(msg.getContent());
								if( sticker != null && sticker.isThumbnailFileExists() && msg.getIsStickerMessage() ) {
									this.showSticker(sticker);
								}
								}
								break;							
							case DataMessage.CONTENT_TYPE_STICKER: 
							case DataMessage.CONTENT_TYPE_STICKER_GIF: {
								Sticker s = (Sticker) StickerManager.getInstance().getStickerFromMessage(msg);
								if( s != null && s.isThumbnailFileExists() && msg.getIsStickerMessage() ) {
									this.showSticker(s);
								}
								}
								break;
						}
					}
				}
				

				// The window flags let the popup show over the keyguard and turn the screen on; a
				// new wake lock is created on each page shown with this enabled.
				if( alarmScreenEnabled ) {
					getWindow().addFlags( WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
							WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
							WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON );
					acquireWakeLock();
					disableKeyguard();
				} 
			} catch( Exception e ) {
				e.printStackTrace(); 
				viewPager.setAdapter(null);
				DataContainer.clearPopupMessageList();
				if (pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				}
				finish();
			}
		}
	}
	
	void showSticker(Sticker sticker) {
		// Loading is posted to the UI thread through ContentLoadRunnable.
		this.runOnUiThread(new ContentLoadRunnable(this, sticker));
	} 
	
	@SuppressWarnings("deprecation")
	private void disableKeyguard() {
		// Applies only below Ice Cream Sandwich; newer systems rely on the window flags set in
		// showPage. The lock is created now, but disabling is posted 1 s later to
		// KeyguardDisableRunnable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (!keyguardDisabled) {
				KeyguardManager km =(KeyguardManager) getSystemService(KEYGUARD_SERVICE);
				if( km.inKeyguardRestrictedInputMode() ) {
					keyguardLock = km.newKeyguardLock("keyguard");
					new Handler().postDelayed(new KeyguardDisableRunnable(this), 1000);
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void reenableKeyguard() {

		// Does nothing on Ice Cream Sandwich and later, or when no keyguard lock was created.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (keyguardDisabled && keyguardLock != null ) {
				keyguardLock.reenableKeyguard();
				keyguardDisabled = false;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with the registration in bindViews.
		unregisterReceiver(messageReceiver);
		
		ViewUtils.releaseView(rootLayout);
		currentInstance = null;


		rootLayout = null;
		nameText = null;


		// Listeners are detached and the views released so nothing keeps the destroyed popup
		// reachable.
		inputEdit.setOnEditorActionListener(null);
		sendButton.setOnClickListener(null);
		viewButton.setOnClickListener(null);
		closeButton.setOnClickListener(null);
		sendButton = null;
		viewButton = null;
		closeButton = null;

	}
	
	@Override
	protected void onPause() {
		resumed =false; 
		super.onPause();
		// The keyguard is restored whenever the popup leaves the foreground.
		reenableKeyguard();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		// Restores the static handle if another popup's onDestroy cleared it.
		if( currentInstance == null ) {
			currentInstance = this;
		}
		if( alarmScreenEnabled ) {
			updateBackground();
		}
		// Refreshes the time format, which message time labels use.
		DateFormats.refreshTimeFormat();
	}
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.imageButton_left:
		
			// Left from page 1 wraps to the last real page: with 5 entries, page 1 goes to 3;
			// otherwise it steps back one.
			if(pagerAdapter.getCount() > 1) {
				if (currentPage == 1) {
		
					currentPage = pagerAdapter.getCount() -2;
				} else {
		
					currentPage--;
				};
				showPage(currentPage);
				updatePageCount();
		
				viewPager.setCurrentItem(currentPage, false);
				if (pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				}
			};
		break;
		
		case R.id.imageButton_right:
			if(pagerAdapter.getCount() > 1) {
				// Right from the last real page (count-2) wraps to 1; otherwise it steps forward
				// one.
				if (currentPage == pagerAdapter.getCount() - 2) {
					currentPage = 1;
				} else {
					currentPage++;
				};
				showPage(currentPage);
				updatePageCount();
				viewPager.setCurrentItem(currentPage, false);
				if (pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				}
			}
		break;
			
			case R.id.btn_popup_send:
				// The send block runs only for non-empty input; the removal logic after it runs in
				// either case.
				int length = inputEdit.length();
				if (length > 0) {
					String message = inputEdit.getText().toString();
					if(roomId.equals("")){						
						if (pagerAdapter != null) {
							pagerAdapter.notifyDataSetChanged();
						}
						return;
					}
					DataMessage edmsg = null;
					boolean isMyAnybodyRoom = false;
					boolean isSticker = false;
					// Link detection is skipped for messages of 2 characters or fewer.
					if( length > 2 ) {
						containsLink = CommonUtils.hasLink(message);
					}
					// Click-to-chat and brand buddy rooms reject emoticons with a toast and send
					// plain text through sendTextMessage.
					if (currentMessage != null && (currentMessage.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_CLICK_TO_CHAT || currentMessage.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_BRAND_BUDDY_CHAT)){
						if (!TextUtils.isEmpty(message) && message != null ){
							if(CommonUtils.containsEmoticon(message)){
								Toast.makeText(this, getString(R.string.message_error_for_using_emoticon), Toast.LENGTH_SHORT).show();
								return;
							}
						}edmsg = ChatJobQueue.sendTextMessage(roomId, message);
						// Marks the click-to-chat path so the read receipts below are skipped.
						isSticker=true;
					}else{
					// On this path nothing is sent when there is no current message, which leaves
					// edmsg null.
					if( currentMessage != null ) {
						if( currentMessage.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_ANYBODY_CHAT ) {
							isMyAnybodyRoom = true;
						}
						edmsg = ChatJobQueue.sendChatMessageInternal(roomId, message, containsLink, false, isMyAnybodyRoom);
					} 
				}
					// A failure to store locally is only printed and does not stop the rest of the
					// send.
					if( edmsg != null ) {
						try {
							ChatMessageStore.getInstance().addMessage(edmsg, null);
						} catch (Exception e) {
							e.printStackTrace();
						}				
					}
	
					inputEdit.setText("");
					
					DataRoom room = SessionManager.getConnection().findRoom(roomId);
					if( room != null ) {
						DataMessage lastMessage = room.getLastMessage();

						// After replying, the room's last message is reported as read: one-on-one
						// rooms by member 0's usn, group rooms through a timed group job.
						if( !isMyAnybodyRoom && !isSticker ) {
							if(room.getType() == DataRoom.MessageTypeOneOnOne) {
								if( room.getMember(0) != null && lastMessage != null) {
									// For member usn "u1" and last date 1000 the key is
									// "N:u1:R:1000".
									ChatJobQueue.readMessage(String.format("N:%s:R:%s", room.getMember(0).getUsn(),lastMessage.getDate()), roomId, lastMessage.getDate());
								}
							} else { 
								if( room.getMembers() != null && room.getType() == DataRoom.MessageTypeGroup ) {
									if( lastMessage != null ) {
										// For room "r", date 1000 and own usn "me" this builds uid
										// "1000_me", giving job key "t:t:r:1000_me".
										String uid = room.getLastMessage().getDate() + "_" + DataContainer.getMyInfo().getUsn();
										ChatJobQueue.enqueueTimedGroupJob(String.format("t:t:%s:%s", roomId, uid), roomId, lastMessage.getDate());
									}
								}
							}
						}
						
						// A failed send returns here, leaving the popup list and the page
						// unchanged.
						if (edmsg == null) {
							return;
						}
						room.setLastReadMessageID(edmsg.getId());
						room.setLastMessage(edmsg);
						if (DataContact.isMyUsn(roomId)) {
							room.setLastMessage(edmsg);
						}
						// The room's unread count comes off the total badge before being zeroed,
						// so the total is not reduced twice.
						DataContainer.decTotalBadgeCount(room.getNotificationCount());
						
						room.setNotificationCount(0);
						ControllerDispatcher.submitStringInt(roomId, 0);
						MessageDispatcher.updateRoom(room, true);
						ControllerDispatcher.submitRoom(room);
						AlarmNotifier.cancelToastNotification();
					}
	
					containsLink = false;
	
					// One toast is reused so repeated sends replace it rather than stacking.
					if (toast == null) {
						toast = Toast.makeText(this, getString(R.string.MessagePopup_Toast), Toast.LENGTH_SHORT);
					} else {
						toast.setText(getString(R.string.MessagePopup_Toast));
					}
					toast.show();
				}

				int selectedPage = 1;
				boolean atTarget = false;

				// Drop the replied room's messages from the popup list
				removeRoomMessages(roomId);

				// Nothing left after removal: hide the keyboard, restore the keyguard and close.
				if( DataContainer.getSizePopupMessageList() == 0 ) {
					((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
					reenableKeyguard();
					AlarmNotifier.cancelToastNotification();
					viewPager.setAdapter(null);
					DataContainer.clearPopupMessageList();
					if (pagerAdapter != null) {
						pagerAdapter.notifyDataSetChanged();
					}
					finish();
				} else {

					// A single remaining entry has no wrap copies, so it is page 0.
					if( DataContainer.getSizePopupMessageList() == 1 ) {
						viewPager.setCurrentItem(0, true);
					} else {
		
						// If the removal shrank the list below currentPage, the newest real page,
						// size-2, becomes the target.
						if( currentPage > DataContainer.getSizePopupMessageList()-2 ) {
							if( viewPager.getCurrentItem() == DataContainer.getSizePopupMessageList()-2 ) {
								atTarget = true;
							}
							viewPager.setCurrentItem(DataContainer.getSizePopupMessageList()-2, true);
						} else {
							if( viewPager.getCurrentItem() == currentPage ) {
								atTarget = true;
							}
							viewPager.setCurrentItem(currentPage, true);
						}
						// When the pager already sits on the target, setCurrentItem reports no
						// page change, so the header is refreshed here instead.
						if( atTarget ) {
						// Resting on the leading copy means the newest real page, using the same
						// wrap rule as the left button.
						if (viewPager.getCurrentItem() == 0) {
							if (currentPage == 1) {
		
								currentPage = pagerAdapter.getCount() - 2;
							} else {
		
								currentPage--;; 
							}
		
							showPage(currentPage);
							updatePageCount();
							viewPager.setCurrentItem(currentPage, false);
		
						} else if (viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
							// Resting on the trailing copy wraps to page 1, as the right button
							// does.
							if (currentPage == pagerAdapter.getCount() - 2) {
								currentPage = 1;
		
							} else {
								currentPage++;
						 
							}
							showPage(currentPage);
							updatePageCount();
							viewPager.setCurrentItem(currentPage, false);
						} else {
							// On a real page it is simply redisplayed.
							selectedPage = viewPager.getCurrentItem();
		
							currentPage = selectedPage;
							showPage(currentPage);
							updatePageCount();
		
						}
						}
					}
				}
				

				pagerAdapter.notifyDataSetChanged();
				
				
				break;
				
			case R.id.btn_popup_close:
				// Close restores the keyguard, empties the shared list and ends the popup.
				reenableKeyguard();
				viewPager.setAdapter(null);
				DataContainer.clearPopupMessageList();
				if (pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				}
				finish();
				
				break;
			case R.id.btn_popup_view:
				if( currentMessage != null ) {
					
					// If the app is already showing this message's chat room, the popup just
					// closes.
					if (AlarmNotifier.isChatRoomOnTop() && currentMessage.getRoomId().equals(DataContainer.currentRoomID) ) {
						onClick(closeButton);
						return;
					} else if (AlarmNotifier.isAppOnTop() ) {
						try {
							
							// With the app in front, the room opens in place; if that throws,
							// control falls through to launching the app.
							ChatNavigator.getInstance().openChatRoomNormal(getInstance(), currentMessage.getRoomId(), true, true, false);
							onClick(closeButton);
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// Otherwise the app's main activity is started with the push extras for this
					// room, pushType 1000 and an anybody flag for anybody chats.
					Intent i = new Intent(this, RensaFen.class);

					i.putExtra("push", true);
					i.putExtra("roomId",currentMessage.getRoomId());
					i.putExtra("pushType", 1000);
					if( currentMessage != null && currentMessage.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_ANYBODY_CHAT ) {
						i.putExtra("anybody", true);
					}
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					reenableKeyguard();
					startActivity(i);
				}
				
				// The list is cleared and the popup closed even when there was no current message.
				viewPager.setAdapter(null);
				DataContainer.clearPopupMessageList();
				if (pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				}
				finish();

				break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press clears the list and closes the popup; repeats of the key do not.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			
			reenableKeyguard();
			viewPager.setAdapter(null);
			DataContainer.clearPopupMessageList();
			if (pagerAdapter != null) {
				pagerAdapter.notifyDataSetChanged();
			}
			finish();
			return false;
		}
		// All other keys, and repeated back presses, are consumed and never reach the default
		// handling.
		return true;
	}
	private class MessageTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
		}
	
		@Override
		public void beforeTextChanged(CharSequence cs, int start, int before, int count) {
		}
	
		@Override
		public void onTextChanged(CharSequence cs, int start, int before, int count) {
			// Clickability follows the text on each change.
			updateSendButton(cs);
		}
	}

	private void updateSendButton(CharSequence cs) {
		// Whitespace-only text leaves the send button unclickable.
		if (sendButton != null && cs.toString().trim().length() == 0) {
			sendButton.setClickable(false);
		} else {
			if( sendButton != null ) {
				sendButton.setClickable(true);
			}
		}
	}
	
	/**
	 * Removes every popup entry from the given room and rebuilds the wrap copies. Example:
	 * [c,a,b,c,a] minus room b becomes [a,b,c], then [a,c], then [a,c,a], and finally [c,a,c,a].
	 * It returns the number of entries removed.
	 */
	private int removeRoomMessages(String roomId) {
		int moveCount = 0;
		// With fewer than 3 entries there are no wrap copies to strip, and the whole list is
		// cleared.
		if( DataContainer.getSizePopupMessageList() < 3 ) {
			DataContainer.clearPopupMessageList();
			if (pagerAdapter != null) {
				pagerAdapter.notifyDataSetChanged();
			}
			return moveCount;
		}

		// The wrap copies at both ends are dropped first so only real messages are scanned.
		DataContainer.removeItemPopupMessageList(0);
		DataContainer.removeItemPopupMessageList(DataContainer.getSizePopupMessageList()-1);

		for( int i = 0; i < DataContainer.getSizePopupMessageList(); i++) {
			DataMessage msg =  DataContainer.getItemPopupMessageList(i);

			if( msg.getRoomId().equals(roomId) ) {
				DataContainer.removeItemPopupMessageList(i);
				pagerAdapter.notifyDataSetChanged();
				moveCount++;
				// Steps back so the entry that slid into slot i is checked too.
				i--;
			}
		}

		// Copies are re-added only for 2 or more remaining messages: the first is appended at the
		// end, then the entry at size-2, the old last message, is inserted at 0.
		if( DataContainer.getSizePopupMessageList() > 1 ) {
			if( DataContainer.getSizePopupMessageList() > 0 ) {
				DataContainer.addPopupMessageListAt(DataContainer.getSizePopupMessageList(),DataContainer.getItemPopupMessageList(0));
				DataContainer.addPopupMessageListAt(0,DataContainer.getItemPopupMessageList(DataContainer.getSizePopupMessageList() - 2 ));
			}
		}

		pagerAdapter.notifyDataSetChanged();
		return moveCount;
	}

	/**
	 * Called by the adapter when it has nothing left to show; the popup clears the shared list and
	 * closes.
	 */
	@Override
	public void onEmpty() {

		viewPager.setAdapter(null);
		DataContainer.clearPopupMessageList();
		finish();
	}
	
	@Override
	public void finish() {

		super.finish();
	}
	
	/**
	 * Field initializers run at construction, so this listener is set before setupListeners hands
	 * it to the adapter.
	 */
	PopupPagerAdapter.ItemClickListener pagerListener = new StickerClickListener(this);
	
}
