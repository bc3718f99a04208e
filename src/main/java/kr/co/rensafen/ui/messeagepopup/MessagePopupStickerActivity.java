/*
 * Full-screen popup that shows one received sticker over the lock screen, with close, go-to-chat
 * and sticker-alarm setting controls. onCreate reads the "mMsg" message extra, resolves its
 * sticker, titles the popup with the sender's name and registers a StickerActionReceiver that can
 * swap in a newer sticker or close the popup. onResume disables a locked keyguard and acquires the
 * wake lock, one second late on the first resume, and onPause re-enables the keyguard. The static
 * instance tracks the live popup and is cleared in onDestroy only if it still points here.
 */
package kr.co.rensafen.ui.messeagepopup;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.RensaFen;
import kr.co.rensafen.Content.StickerSource;
import kr.co.rensafen.client.controller.LockManager;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.sticker.StickerView;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

public class MessagePopupStickerActivity extends PopupActivity implements
		OnClickListener {
	private String senderName;
	private DataMessage message;
	/**
	 * Package-private so StickerActionReceiver can replace it when a newer sticker message
	 * arrives.
	 */
	StickerSource sticker;

	private ImageButton exitButton;
	private ImageButton settingButton;
	private Button gochatButton;
	StickerView stickerView;
	TextView titleTextView;
	private RelativeLayout rootLayout;
	WakeLock wakeLock;
	private KeyguardLock keyguardLock;
	/**
	 * True only when disableKeyguard found the keyguard restricting input and disabled it, which
	 * is when onPause and the go-to-chat path re-enable it.
	 */
	private boolean keyguardDisabled = false;
	private boolean wakeEnabled = true;
	private boolean firstResume = true;
	/**
	 * Monitor that StickerActionReceiver locks around the wake lock; onDestroy nulls it and the
	 * receiver recreates it if a broadcast still arrives.
	 */
	Object screenLock = new Object();
	/**
	 * Points at the current popup; the setting dialog and the receiver's title update use it as
	 * their context.
	 */
	static MessagePopupStickerActivity instance;
	/**
	 * Uses opaque black when the device keyguard restricts input, or when the app lock is on while
	 * the app is on top; otherwise black with alpha 0xC0, about 75% opaque, so the screen behind
	 * shows through.
	 */
	final void updateBackground() {
		if (rootLayout != null) {
			final KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

			final boolean isPhoneLocked = keyguardManager
					.inKeyguardRestrictedInputMode()
					|| (LockManager.isLocked() && AlarmNotifier
							.isAppOnTop());
			if (isPhoneLocked) {
				rootLayout.setBackgroundColor(0xff000000);
			} else {
				rootLayout.setBackgroundColor(0xC0000000);
			}
		}
	}

	/**
	 * Dim-screen wake lock that turns the screen on when acquired and, through ON_AFTER_RELEASE,
	 * keeps it on briefly after release; it is only created here, not acquired.
	 */
	private void createWakeLock() {
		final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE, "tictoc");
	}

	/**
	 * Records in keyguardDisabled whether the keyguard currently restricts input; only in that
	 * case does it create a keyguard lock, disable it and force the opaque background.
	 */
	private void disableKeyguard() {
		final KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		keyguardDisabled = keyguardManager.inKeyguardRestrictedInputMode();
		if (keyguardDisabled) {
			keyguardLock = keyguardManager
					.newKeyguardLock(Context.KEYGUARD_SERVICE);
			keyguardLock.disableKeyguard();
			if (rootLayout != null) {
				rootLayout.setBackgroundColor(0xff000000);
			}
		}
	}

	/**
	 * Acts only when this popup disabled the keyguard itself; the flag is not cleared here, and
	 * the next onResume recomputes it.
	 */
	private void reenableKeyguard() {
		if (keyguardDisabled && keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		instance = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_sticker);

		// Turns the screen on, shows the popup above the lock screen and dismisses a keyguard that
		// needs no credentials.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		stickerView = (StickerView) findViewById(R.id.sticker_view);

		rootLayout = (RelativeLayout) findViewById(R.id.sticker_popup_root_layout);

		exitButton = (ImageButton) findViewById(R.id.sticker_popup_title_exit_button);
		gochatButton = (Button) findViewById(R.id.btn_sticker_popup_gochat);
		settingButton = (ImageButton) findViewById(R.id.btn_sticker_popup_setting);
		titleTextView = (TextView) findViewById(R.id.sticker_popup_title_textview);

		// get extra
		message = (DataMessage) getIntent().getSerializableExtra("mMsg");
		sticker = StickerManager.getInstance().getStickerFromMessage(
				message);

		senderName = message.getName();

		setupViews();

		updateBackground();

		stickerView.setSticker(sticker);
		IntentFilter intentFilter = new IntentFilter(EventNames.stickerPopup);
		registerReceiver(actionReceiver, intentFilter);

	}

	/**
	 * The title is the string resource followed directly by the sender's name; all four clickable
	 * views route to onClick, and because wakeEnabled was just set true the wake lock is always
	 * created.
	 */
	private void setupViews() {
		wakeEnabled = true;
		titleTextView.setText(getString(R.string._st_popup_title_textview)
				+ senderName);
		rootLayout.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		gochatButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		if (wakeEnabled) {
			createWakeLock();
		}

	}

	/**
	 * Views are released and nulled so receiver callbacks arriving later find null and skip their
	 * updates, as StickerActionReceiver checks stickerView and titleTextView.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(actionReceiver);

		if (instance == this) {
			instance = null;
		}
		if (settingButton != null) {
			ViewUtils.releaseView(settingButton);
			settingButton = null;
		}
		if (gochatButton != null) {
			ViewUtils.releaseView(gochatButton);
			gochatButton = null;
		}
		if (exitButton != null) {
			ViewUtils.releaseView(exitButton);
			exitButton = null;
		}
		if (titleTextView != null) {
			ViewUtils.releaseView(titleTextView);
			titleTextView = null;
		}
		if (stickerView != null) {
			stickerView.releaseViews();
			ViewUtils.releaseView(stickerView);
			stickerView = null;
		}
		if (rootLayout != null) {
			ViewUtils.releaseView(rootLayout);
			rootLayout = null;
		}
		if (screenLock != null) {
			screenLock = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (keyguardDisabled) {
			reenableKeyguard();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		if (instance == null) {
			instance = this;

		}

		if (wakeEnabled) {
			disableKeyguard();
			// The first resume waits 1000 ms before acquiring via WakeLockAcquireRunnable; later
			// resumes acquire at once.
			if (firstResume) {
				new Handler().postDelayed(new WakeLockAcquireRunnable(this),
						1000);
				firstResume = false;
			} else if (wakeLock != null) {
				wakeLock.acquire(0);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sticker_popup_gochat:

			if (AlarmNotifier
					.isChatRoomOnTop()
					&& message.getRoomId().equals(
							DataContainer.currentRoomID)) {
				finish();
				return;
			} else {

				// Otherwise the main activity is launched with "push" true and "pushType" 1000,
				// clearing activities above it.
				final Intent intent = new Intent(
						MessagePopupStickerActivity.this,
						RensaFen.class);
				intent.putExtra("push", true);
				intent.putExtra("pushType", 1000);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// If the keyguard was disabled it is re-enabled first and the launch waits 1500 ms
				// in StartChatRunnable; either path broadcasts action 1010 on
				// EventNames.messagePopup so the message popup closes too, then finishes.
				if (keyguardDisabled) {
					reenableKeyguard();
					new Handler().postDelayed(new StartChatRunnable(this,
							intent), 1500);
				} else {
					startActivity(intent);
					final Intent closeIntent = new Intent(EventNames.messagePopup);
					closeIntent.putExtra("action", 1010);
					sendBroadcast(closeIntent);
					finish();
				}

			}
			break;
		case R.id.sticker_popup_root_layout:
		case R.id.sticker_popup_title_exit_button:
			finish();
			break;
		// Shows a dialog whose checkbox reflects the "Alarm.sticker" preference, defaulting to
		// true; each checkbox click saves the new state at once, and the confirm button only
		// dismisses.
		case R.id.btn_sticker_popup_setting:
			AlertDialog.Builder alertdialog = null;
			final LayoutInflater layoutInflater = getLayoutInflater();
			final View noticeView = layoutInflater.inflate(
					R.layout.setting_sticker_popup_layout, null);

			final CheckBox check = (CheckBox) noticeView
					.findViewById(R.id.sticker_setting_checkBox);

			check.setChecked(PrefManager.getInstance().getBoolean2(instance,
					"Alarm.sticker", true));
			check.setOnClickListener(new StickerAlarmClickListener(this, check));

			alertdialog = new AlertDialog.Builder(instance);
			alertdialog
					.setView(noticeView)
					.setPositiveButton(
							getString(R.string._st_message_sticker_guide_confirm),
							new DismissDialogListener(this))
					.setTitle(getString(R.string._alarm_sticker_setting))
					.show();
			break;
		}
	}

	private BroadcastReceiver actionReceiver = new StickerActionReceiver(this);
}
