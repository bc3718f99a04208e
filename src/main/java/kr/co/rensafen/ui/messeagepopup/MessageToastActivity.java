/*
 * Toast-style popup that shows the newest toast message over the lock screen and wakes the screen.
 * Each onResume rebuilds it from DataContainer.getLastToastMessage: width, text, sender, room and
 * profile image, hiding details when previews are off or content is hidden. Tapping the toast
 * opens that chat, directly through ChatNavigator when the app is on top or by launching the main
 * activity otherwise; tapping around it closes the popup. The static visible flag is true between
 * onResume and onPause.
 */
package kr.co.rensafen.ui.messeagepopup;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.RensaFen;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.emoticon.EmoticonManager;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

public class MessageToastActivity extends PopupActivity implements OnClickListener {

	private TextView messageText;
	private TextView nameText;
	private TextView roomNameText;
	private WakeLock wakeLock;
	 
	private RelativeLayout rootLayout;
	private RelativeLayout toastLayout;
	private PositionedImageView profileImage;

	private boolean stickerMessage;
	private String messageBody;
	private String roomId;
	private String senderName;
	private String profileImageName;
	private String roomTitle;
	/**
	 * Stays null until a toast message is found; a click then skips the room checks and launches
	 * the main activity without the "anybody" extra.
	 */
	private DataMessage lastMessage;
	
	// preference
	private boolean notificationEnabled;
	/**
	 * Holds AlarmNotifier's hide-content setting, not the device lock state.
	 */
	private boolean screenLocked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_toast);
		DebugLog.info("jdoe.alarm.response", "4. toast activity " + String.valueOf(System.currentTimeMillis()));
		setupLayout();

	}
	
	/**
	 * findViews must run before bindListeners, which uses the layouts it finds, and it also hands
	 * the profile view to PopupActivity for loadProfileImage.
	 */
	private void setupLayout() {
		setupWindow();
		findViews();
		bindListeners();
	}

	private void setupWindow() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	 	getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}
	
	private void findViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.ly_root);
		toastLayout = (RelativeLayout) findViewById(R.id.ly_toast);
		profileImage = (PositionedImageView) findViewById(R.id.img);
		messageText = (TextView) findViewById(R.id.txt_msg);
		nameText = (TextView) findViewById(R.id.txt_name);
		roomNameText = (TextView) findViewById(R.id.txt_room_name);
		super.setImageView(profileImage);
	}
	
	/**
	 * The toast sits inside the root layout; its own id opens the chat, while the root's id falls
	 * to the default case and closes the popup.
	 */
	private void bindListeners() {
		toastLayout.setOnClickListener(this);
		rootLayout.setOnClickListener(this);
	}

	private void createWakeLock() {
		final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE, "tictoc");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_toast:
			if (lastMessage != null) {
				if (AlarmNotifier
						.isChatRoomOnTop()
						&& this.roomId.equals(DataContainer.currentRoomID)) {
					finish();
					return;
				}
				// Inside the app the chat is opened directly; if that throws, the trace is printed
				// and the code falls through to launching the main activity.
				if (AlarmNotifier.isAppOnTop()) {
					try {
						ChatNavigator.getInstance().openChatRoomNormal(this, this.roomId, true, true, false);
						finish();
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			// The same "push" and "pushType" 1000 extras as the sticker popup's launch. An
			// anybody chat message adds "anybody".
			final Intent intent = new Intent(this, RensaFen.class);
			intent.putExtra("push", true);
			intent.putExtra("pushType", 1000);
			if (lastMessage != null
					&& lastMessage.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_ANYBODY_CHAT) {
				intent.putExtra("anybody", true);
			}
			// 가장 상단 액티비티 하나만 남기고 다 지움
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// Pending popup messages are cleared once the app takes over.
			DataContainer.clearPopupMessageList();
			finish();
			break;
		default:
			finish();
			break;
		}
	}
	

	/** 생성자 **/

	public MessageToastActivity() {

	}
	/**
	 * True while this popup is resumed: set at the start of onResume, cleared in onPause.
	 */
	public static boolean visible = false;
	@Override
	protected void onResume() {
		visible = true;
		updateToast();
		super.onResume();
	}

	private void updateToast() {
		int screenWidth;
		// In landscape the screen height value serves as the width. The toast keeps 30 dp on each
		// side: a width of 1080 px at density 3 gives 1080 - 2 × 90 = 900 px, centred in its
		// parent.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenWidth = CommonUtils.getScreenHeight();
		} else {
			screenWidth = CommonUtils.getScreenWidth();
		}

		RelativeLayout toast = (RelativeLayout) toastLayout.findViewById(R.id.ly);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				screenWidth - ViewUtils.dpToPx(this, 30) * 2, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		DebugLog.info("jdoe.temp", String.valueOf(screenWidth));
		toast.setLayoutParams(params);
		
		// With no toast message the views keep their previous content and no wake lock is created.
		final DataMessage message = DataContainer.getLastToastMessage();
		if (message != null) {

			lastMessage = message;
			roomId = message.getRoomId();
			messageBody = AlarmNotifier.getMessagePreviewText(message);
			notificationEnabled = AlarmNotifier.getInstance().isPreviewEnabled();
			screenLocked = AlarmNotifier.getInstance().isHideContent();
			stickerMessage = message.getIsStickerMessage();
	
			// The real preview, or a fixed sticker string for stickers, is used only when previews
			// are enabled and content is not hidden; otherwise a generic string resource.
			String text;
			// enabled and unlocked
			if (notificationEnabled && !screenLocked) {
				if (stickerMessage) {
					text = getString(R.string.alarm_msg_new_sticker);
				} else {
					text = messageBody;
				}
			} else {
				text = getString(R.string.MessagePopup_new_msg_exist2);
			}
	
			// Hidden mode shows only that text; passing null makes loadProfileImage show the
			// default icon.
			if (screenLocked || !notificationEnabled) {
				messageText.setText(text);
				nameText.setVisibility(View.GONE);
				roomNameText.setVisibility(View.GONE);
				loadProfileImage((String)null);
			} else {
	
				nameText.setVisibility(View.VISIBLE);
				// set room name
				roomId = message.getRoomId();
				// The room title comes from DataContainer first, then the session connection, and
				// is empty if neither knows the room.
				final DataRoom dataRoom = DataContainer.findRoom(message.getRoomId());
				if (dataRoom == null) {
					DataRoom room = SessionManager.getConnection().findRoom(roomId);
					if (room == null){
						roomTitle = "";
					} else {
						roomTitle = room.getTitle();
					}
				} else {
					roomTitle = dataRoom.getTitle();
				}
	
				// The room name line appears only for room IDs containing an underscore.
				if (roomId.contains("_")){
					roomNameText.setText(String.format(getString(R.string.chat_toast_room_name), roomTitle));
					roomNameText.setVisibility(View.VISIBLE);
				} else {
					roomNameText.setVisibility(View.GONE);
				}
	
				// set dataContact
				final DataContact contact = DataContainer.getContact(message.getSenderUsn());
				// Sender name and image come from the local contact, else the connection's
				// contact, else the message's own name with an empty image name, which gives the
				// default icon.
				if (contact == null) {
					DataContact dummy = SessionManager.getConnection().getContact(message.getSenderUsn());;
					if(dummy == null){
						senderName = message.getName();
						profileImageName = "";
					} else{
						senderName = dummy.getName();
						profileImageName = dummy.getProfileImageName();
					}
				} else {
					senderName = contact.getName();
					profileImageName = contact.getProfileImageName();
				}
	
				loadProfileImage(profileImageName);
	
				nameText.setText(senderName);
	
				// RICH_TEXT content shows the raw content with emoticon spans instead of the preview
				// text. This branch is reached only when previews are on and content is not
				// hidden.
				if(message.getContentType() == DataMessage.CONTENT_TYPE_RICH_TEXT){
					SpannableString span = new SpannableString(message.getContent());
					messageText.setText(EmoticonManager.getInstance().applyInlineSpans(span));
				} else {
					messageText.setText(text);
				}
	
			}

			// Each resume with a message creates a new wake lock, replacing the previous
			// reference.
			createWakeLock();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		visible = false;
		super.onPause();
	}

}
