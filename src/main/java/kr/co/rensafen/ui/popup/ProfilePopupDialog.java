/*
 * Shows one contact's profile in a popup with a thumbnail, name, status line, phone line and two
 * action buttons, and routes button taps to chat, call, block, add or settings actions.
 * bindContact picks a numeric mode from the contact's service type and states, inflates and wires
 * the views, and then updateContent fills them: updateStatusLayout sets spacing and line
 * visibility first, and the per-mode switch then overrides texts and buttons. Work that finishes
 * later (MDN query, brand room lookup, image download, profile-change broadcast) is handed to
 * helper objects built with this dialog, and view changes that must land on the main thread go
 * through UITaskRunner. A static isShowing flag is shared by every instance, so a second popup
 * cannot show while one is up. The change receiver is registered in show and unregistered in
 * dismiss or on detach.
 */
package kr.co.rensafen.ui.popup;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import kr.co.rensafen.Common;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PhoneNumberFormatter;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.library.voip.SoraEngineDriver;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.DynamicImageViewer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.setting.ProfileEditActivity;
import kr.co.rensafen.ui.setting.ProfileInputActivity;
import kr.co.rensafen.ui.widget.RoundedImageView;

/**
 * bindContact must run before any method that touches the views, because findViews fills the view
 * fields only there.
 */
public class ProfilePopupDialog extends Dialog implements View.OnClickListener {

	/**
	 * Tasks handed to UITaskRunner; showDefaultImage uses PlayAnimation.
	 */
	enum UITask {
		SetText, PlayAnimation, SetEnable
	}

	/**
	 * Static, so it is shared by every instance. It is set by show and cleared by dismiss or
	 * onDetachedFromWindow, whichever runs first.
	 */
	private static boolean isShowing = false;
	
	ImageView favoriteButton, closeButton;
	RoundedImageView thumbImage;
	TextView nameText, statusText, moreInfoText;
	ImageView editNameButton;
	Button leftButton, rightButton;
	RelativeLayout nameLayout;

	Handler profileHandler = new ProfileUpdateHandler(this);
	/**
	 * Registered in show for EventNames.contactChangeProfile. It is unregistered in dismiss or
	 * onDetachedFromWindow.
	 */
	private BroadcastReceiver receiver = new ContactChangeReceiver(this);

	Context context;
	DataContact contact = null;

	// 100: 내 프로필, 101: 친구, 102: 차단, 104: TICMAN, 105: 단축번호, 106: 일반 연락처, 107: 브랜드 버디
	private int dialogMode = 106;
	/**
	 * Read only by handleRightAction in mode 107. While it is empty, the homepage tap opens
	 * nothing.
	 */
	String homepage = "";

	private ProfileSelectListener listener = null;

	/**
	 * Told when the shown contact was changed from the popup (added, blocked or unblocked).
	 */
	public interface ProfileSelectListener {
		void onProfileSelected(DataContact contact);
	}

	/**
	 * Only the context is kept here, for registering the receiver and starting activities. No
	 * views exist until bindContact inflates the layout.
	 */
	public ProfilePopupDialog(Context context) {
		super(context, R.style.ChatPopupDialog);
		this.context = context;
	}

	/**
	 * 다이얼로그에 보여줄 정보를 바인딩 한다.<br>
	 */
	public void bindContact(DataContact dataContact) {
		// The branches below are tested in order, so earlier ones win. For example, a blocked
		// brand buddy gets 102, not 107, and a blocked contact with UNSPECIFIED_SERVICE gets 105,
		// not 102.
		contact = dataContact;

		// 1) 한건의 DataContact 로 값을 넣도록 한다.
		if (contact.isMyUsn()) {
			dialogMode = 100;
		} else if (contact.isServiceContact() == Common.ServiceType.SERVICE_TICMAN) {
			// 2) TIC MAN 인 경우, 현재는 안뜨도록 한다.
			dialogMode = 104;
			// Returns before initView, so no views are bound in this mode. The static show filters
			// these contacts out before reaching here.
			return;
		} else if (contact.isServiceContact() == Common.ServiceType.UNSPECIFIED_SERVICE) {
			dialogMode = 105;
		} else if (contact.hasState(DataContact.CONTACT_STATE_BLOCK)) {
			dialogMode = 102;
		} else if (contact.isServiceContact() == Common.ServiceType.SERVICE_BRANDBUDDY) {
			dialogMode = 107;
		} else if (contact.hasState(DataContact.CONTACT_STATE_MY_STAR)) {
			dialogMode = 101;
		} else {// 일반 연락처.
			dialogMode = 106;
		}

		DebugLog.debug("ProfilePopup", "profileContact : " + contact.toString());
		DebugLog.trace("ProfilePopup", "profileContact : " + contact.toString());
		// updateContent needs the view fields that initView fills. A second bindContact call, as
		// from updateBlockState, inflates the layout again and rewires every listener.
		initView();
		updateContent();
	}

	private void initView() {
		// Must come before findViews, since the ids resolve only inside the inflated layout.
		setContentView(R.layout.profile_popup_dialog);
		setupWindow();
		findViews();
		setListeners();
	}

	private void setupWindow() {
		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		// The fullscreen flag hides the status bar while the popup is up, and gravity keeps the
		// window centred.
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		win.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		win.setGravity(Gravity.CENTER);
		win.setAttributes(params);
	}

	private void findViews() {
		favoriteButton = (ImageView) findViewById(R.id.btn_profile_favorite);
		closeButton = (ImageView) findViewById(R.id.btn_profile_close);

		thumbImage = (RoundedImageView) findViewById(R.id.img_profile_thumb);
		nameText = (TextView) findViewById(R.id.txt_profile_name);
		editNameButton = (ImageView) findViewById(R.id.btn_profile_edit_name);
		statusText = (TextView) findViewById(R.id.txt_profile_status);
		moreInfoText = (TextView) findViewById(R.id.txt_profile_more_info);

		leftButton = (Button) findViewById(R.id.btn_profile_left);
		rightButton = (Button) findViewById(R.id.btn_profile_right);

		nameLayout = (RelativeLayout) findViewById(R.id.layout_profile_name);
	}

	/**
	 * All seven clickable views share onClick. In mode 107 the right button's listener is removed
	 * and later restored by the SetEnable task.
	 */
	private void setListeners() {
		favoriteButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		thumbImage.setOnClickListener(this);
		editNameButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		moreInfoText.setOnClickListener(this);
	}

	/**
	 * Null and TICMAN contacts produce no dialog. The contact is bound before show so the views
	 * exist, and outside touches cancel, which ends in the overridden dismiss.
	 */
	public static void show(Context context, DataContact contact, ProfileSelectListener listener) {
		if (contact == null) {
			DebugLog.debug("ProfilePopupDialog", "contact is null");
		} else if (contact.isServiceContact() == Common.ServiceType.SERVICE_TICMAN) {
			// TICMAN 콘택트는 아직 막는다.
		} else {
			ProfilePopupDialog dialog = new ProfilePopupDialog(context);
			dialog.bindContact(contact);
			dialog.setListener(listener);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	@Override
	public void show() {
		// Because the flag is static, while any popup is showing, this call on another instance
		// neither shows nor registers a receiver.
		if (!isShowing) {
			super.show();

			isShowing = true;

			// 리시버 등록.
			context.registerReceiver(receiver, new IntentFilter(EventNames.contactChangeProfile));
		}
	}

	@Override
	public void dismiss() {
		// A second dismiss does nothing. unregisterReceiver throws IllegalArgumentException for a
		// receiver that is not registered, which the catch absorbs.
		if (isShowing) {
			isShowing = false;
			super.dismiss();

			try {
				// 리시버 해제.
				context.unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDetachedFromWindow() {
		// After a normal dismiss the flag is already false, so the receiver is unregistered only
		// once.
		super.onDetachedFromWindow();
		// The window can be removed without dismiss(), e.g. when the host activity is destroyed.
		if (isShowing) {
			isShowing = false;
			try {
				context.unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decides status and phone line visibility and spacing. For example, a non-blocked contact
	 * with status "hi" and no number shows the status with margins 2 and 51 and hides the phone
	 * line.
	 */
	final void updateStatusLayout() {

		// For a blocked contact the phone line stays hidden whatever the number is; only the
		// status message matters.
		if (contact.hasState(DataContact.CONTACT_STATE_BLOCK)) {
			// / 차단 상태.

			// 상태 메시지가 없을 때.
			if (TextUtils.isEmpty(contact.getProfileStatusMessage())) {
				// 전화번호와 관계 없이 secondline 보여줄 필요 없다.
				ViewUtils.setMargins(context, thumbImage, 0, 45, 0, 0);
				ViewUtils.setMargins(context, nameLayout, 0, 0, 0, 45);

				// With both lines gone, the spacing comes only from the thumbnail and name margins
				// set just above.
				statusText.setVisibility(View.GONE);
				moreInfoText.setVisibility(View.GONE);

			} else {

				ViewUtils.setMargins(context, statusText, 0, 2, 0, 51);
				statusText.setVisibility(View.VISIBLE);
				moreInfoText.setVisibility(View.GONE);

			}
		} else {
			// / 블럭 상태가 아닌 나머지.

			// 상태 메시지는 있고, 전화번호는 없는 경우
			if (!TextUtils.isEmpty(contact.getProfileStatusMessage()) //
					&& TextUtils.isEmpty(contact.getDisplayPhoneNumber())) {

				ViewUtils.setMargins(context, statusText, 0, 2, 0, 51);
				statusText.setVisibility(View.VISIBLE);
				moreInfoText.setVisibility(View.GONE);

				// 상태 메시지는 없고 전화번호만 있는 경우.
			} else if (TextUtils.isEmpty(contact.getProfileStatusMessage()) //
					&& !TextUtils.isEmpty(contact.getDisplayPhoneNumber())) {

				// 전화번호 줄을 보여준다.
				if (!TextUtils.isEmpty(AccountManager2.getMdn()) && contact.hasState(DataContact.CONTACT_STATE_MDN)) {

					// The number line shows only when the user's own MDN is known and the contact
					// has the MDN state. Otherwise the empty layout is used.
					ViewUtils.setMargins(context, moreInfoText, 0, 5, 0, 38);
					statusText.setVisibility(View.GONE);
					moreInfoText.setVisibility(View.VISIBLE);
					moreInfoText.setPadding(ViewUtils.dpToPx(context, 7), ViewUtils.dpToPx(context, 4), ViewUtils.dpToPx(context, 7), ViewUtils.dpToPx(context, 5));

				} else {
					ViewUtils.setMargins(context, thumbImage, 0, 45, 0, 0);
					ViewUtils.setMargins(context, nameLayout, 0, 0, 0, 45);

					statusText.setVisibility(View.GONE);
					moreInfoText.setVisibility(View.GONE);
				}

				// 상태 메시지도 없고, 전화번호도 없는 경우.
			} else if (TextUtils.isEmpty(contact.getProfileStatusMessage()) //
					&& TextUtils.isEmpty(contact.getDisplayPhoneNumber())) {

				// 전번 및 상태메시지도 없음.
				ViewUtils.setMargins(context, thumbImage, 0, 45, 0, 0);
				ViewUtils.setMargins(context, nameLayout, 0, 0, 0, 45);

				statusText.setVisibility(View.GONE);
				moreInfoText.setVisibility(View.GONE);

			} else {

				// Reached only when both status and number are non-empty. The phone line also
				// needs the user's own MDN; without it only the status shows.
				if (!TextUtils.isEmpty(AccountManager2.getMdn())) {
					// 전번, 상태메시지가 둘다 있는 경우, 보여준다.
					statusText.setVisibility(View.VISIBLE);
					moreInfoText.setVisibility(View.VISIBLE);

				} else {
					ViewUtils.setMargins(context, statusText, 0, 2, 0, 51);
					statusText.setVisibility(View.VISIBLE);
					moreInfoText.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * An empty status leaves statusText's earlier text in place, but updateStatusLayout hides
	 * statusText in every case where the status is empty.
	 */
	private void updateContent() {

		if (contact != null) {
			nameText.setText(contact.getName());

			if (!TextUtils.isEmpty(contact.getProfileStatusMessage())) {

				statusText.setText(contact.getProfileStatusMessage());

			}

			if (favoriteButton != null) {
				favoriteButton.setSelected(contact.hasState(DataContact.CONTACT_STATE_FAVORITED));
			}

			// Layout runs before the mode switch so the switch can override it. For example, mode
			// 102 always hides the phone line, and mode 100 shows the user's own number whatever
			// was chosen above.
			updateStatusLayout();

			switch (dialogMode) {
			case 100:
				if (TextUtils.isEmpty(AccountManager2.getMdn())) {
					moreInfoText.setVisibility(View.GONE);
				} else {
					String stateMessage = PhoneNumberFormatter.formatForDisplay(AccountManager2.getMdn());
					moreInfoText.setText(stateMessage);
					moreInfoText.setVisibility(View.VISIBLE);
					moreInfoText.setTextColor(Color.parseColor(context.getString(R.color.c_9ea1a4)));
				}

				leftButton.setText(R.string.send_to_me);
				rightButton.setText(R.string.setting_profile);
				editNameButton.setVisibility(View.GONE);
				favoriteButton.setVisibility(View.GONE);
				break;
			case 101:
				if (!TextUtils.isEmpty(AccountManager2.getMdn()) && contact.hasState(DataContact.CONTACT_STATE_REGISTERED)
						&& contact.hasState(DataContact.CONTACT_STATE_MDN)) {

					// The line's final state is left to ProfileTextCallback once the query by MDN
					// answers.
					ControllerDispatcher.submitStringCallback(4096, contact.getMdn(), new ProfileTextCallback(this));

				} else {
					// Without both MDN states the phone line is hidden at once, with no query.
					moreInfoText.setVisibility(View.GONE);
				}
				leftButton.setText(R.string.do_chat);
				rightButton.setText(R.string.voice_call);

				break;
			case 102:
				// Blocked mode offers only the unblock action. INVISIBLE keeps the favorite
				// button's space, unlike GONE.
				leftButton.setText(R.string.unblock);
				rightButton.setVisibility(View.GONE);
				moreInfoText.setVisibility(View.GONE);
				editNameButton.setVisibility(View.GONE);
				favoriteButton.setVisibility(View.INVISIBLE);

				break;
			// Modes 104 and 105 share labels. The right button is hidden, so only the left action
			// and the favorite toggle remain.
			case 104:
			case 105:

				if (contact.hasState(DataContact.CONTACT_STATE_MY_STAR)) {
					leftButton.setText(R.string.match_view_message);
				} else {
					leftButton.setText(R.string.add);
					favoriteButton.setVisibility(View.INVISIBLE);
				}
				rightButton.setVisibility(View.GONE);
				editNameButton.setVisibility(View.GONE);
				break;
			case 106:
				// In this mode the left button leads to confirmBlock and the right one to
				// addContact through handleRightAction's default branch.
				leftButton.setText(R.string.blocking);
				rightButton.setText(R.string.add);
				editNameButton.setVisibility(View.GONE);
				favoriteButton.setVisibility(View.INVISIBLE);
				break;

			case 107:
				if (contact.hasState(DataContact.CONTACT_STATE_MY_STAR)) {
					leftButton.setText(R.string.brandbuddy_participate);
				} else {
					leftButton.setText(R.string.add);
					favoriteButton.setVisibility(View.INVISIBLE);
				}

				rightButton.setText(R.string.brandbuddy_homepage);
				// The homepage button stays disabled with no listener here; homepage stays empty
				// until HomepageCallback assigns it.
				SocialTaskQueue.getBrandRoom(contact.getUsn(), new HomepageCallback(this));
				// The right button starts disabled. The SetEnable task of UITaskRunner re-enables
				// it and restores its listener.
				rightButton.setEnabled(false);
				rightButton.setOnClickListener(null);
				editNameButton.setVisibility(View.GONE);
				break;
			default:
				break;

			}

			// Runs last for every mode that reaches the switch, so the image request starts after
			// texts and buttons are set.
			loadProfileImage();
		}
	}

	private void loadProfileImage() {
		// The local file is the contact's profile directory plus a key resolved from the usn. Its
		// presence decides between decoding now and downloading first.
		String downloadPath = StorageDirectories.getUserProfileDirectory(contact.getUsn()) + KeyUtil.resolveKey(contact.getUsn(), false, false);
		File file = new File(downloadPath);
		if (!file.exists()) {
			TransferItem thumbRequest = new TransferItem();
			thumbRequest.status = 1;

			thumbRequest.title = KeyUtil.resolveKey(contact.getUsn(), false, true);
			thumbRequest.body = downloadPath;

			thumbRequest.address = String.format("Q:%s:%s:0\r\n", SessionManager.getUserId(),
					TicTocSecurity.getInstance().obfuscate(contact.getProfileImageName()));

			// The listener is given this dialog; showDownloadedImage and showDefaultImage are the
			// entry points for a finished transfer.
			thumbRequest.addListener(new ProfileDownloadListener(this));

			ThreadDownloadManager.receiveFile(thumbRequest);

		} else {
			setProfileBitmap(downloadPath);
		}
	}

	/**
	 * Decodes the file into the thumbnail. On OutOfMemoryError it clears the file cache and
	 * requests a GC. Any failure, or a null decode, falls back to showDefaultImage.
	 */
	private void setProfileBitmap(String path) {
		Bitmap tempBitmap = null;
		try {
			tempBitmap = MediaManager.decodeFile(path, new BitmapFactory.Options());
		} catch (OutOfMemoryError outOfMemoryError) {
			FileManager.clearAllFileCache();
			System.gc();
			outOfMemoryError.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		if (tempBitmap == null) {
			showDefaultImage();
		} else {
			MessageDispatcher.showImage(thumbImage, tempBitmap, true);
		}
	}

	final void showDefaultImage() {
		// When the contact's image name is the default one, nothing is changed and the thumbnail
		// keeps its current image. The empty text is not read by PlayAnimation.
		if ((contact != null) && !contact.getProfileImageName().equals("thumbnail_default_80")) {

			new UITaskRunner(UITask.PlayAnimation, "").execute();
		}

	}

	/**
	 * May be null; notifyListener checks before calling.
	 */
	public void setListener(ProfileSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * A changed profile of the shown contact (from ProfileUpdateHandler) refreshes the content.
	 */
	final void updateContact(DataContact changed) {
		// dialogMode is not recomputed here, so only content changes apply. Mode changes go
		// through updateBlockState, which rebinds.
		contact = changed;
		updateContent();
	}

	/**
	 * After a block or unblock the mode changes, so the contact is bound again and the listener
	 * told.
	 */
	final void updateBlockState(DataContact changed) {
		// Rebinding recomputes the mode, for example 106 to 102 after a block, and rebuilds the
		// views before the listener hears of it.
		bindContact(changed);
		notifyListener(changed);
	}

	final void showDownloadedImage(String path) {
		setProfileBitmap(path);
	}

	/**
	 * Applies a UITask to the views on the UI thread; callbacks from other threads use it.
	 */
	class UITaskRunner extends AsyncTask<Void, Void, Void> {
		private final UITask task;
		private final String text;

		UITaskRunner(UITask task, String text) {
			this.task = task;
			this.text = text;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			switch (task) {
			case SetText:
				// The MDN query answered: the phone line shows the contact's display number.
				if (!TextUtils.isEmpty(text)) {
					// text only serves as a non-empty test. The line shows the contact's display
					// number, not text.
					moreInfoText.setText(contact.getDisplayPhoneNumber());
					moreInfoText.setVisibility(View.VISIBLE);
				} else {
					moreInfoText.setVisibility(View.GONE);
				}
				break;
			case PlayAnimation:
				thumbImage.setImageResource(R.drawable.thumbnail_default_80);
				thumbImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fadein));
				break;
			case SetEnable:
				rightButton.setEnabled(true);
				// Restores the listener that updateContent removed in mode 107.
				rightButton.setOnClickListener(ProfilePopupDialog.this);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The ids are the seven views wired in setListeners; any other id is ignored.
		switch (v.getId()) {
		case R.id.btn_profile_favorite:
			toggleFavorite();
			break;

		case R.id.img_profile_thumb:
			openImageViewer();
			break;

		case R.id.btn_profile_close:
			dismiss();
			break;

		case R.id.btn_profile_edit_name:
			openNameEditor();
			break;

		case R.id.txt_profile_more_info:
			dialPhone();
			break;

		case R.id.btn_profile_left:
			handleLeftAction();
			break;
		case R.id.btn_profile_right:
			handleRightAction();
			break;
		}
	}

	private void openNameEditor() {
		Intent intent = new Intent(context, ProfileInputActivity.class);
		intent.putExtra("mode", 1003);
		intent.putExtra("friendContactId", contact.getUsn());
		intent.putExtra("callBy", "ProfileActivity");
		intent.putExtra("currentText", contact.getName());
		getContext().startActivity(intent);
		// The popup closes after the editor starts, so it does not stay under the editor.
		dismiss();
	}

	private void toggleFavorite() {
		DataContact c = contact;
		if (c != null) {
			// The button state is flipped before ContactStateHelper runs, so the UI does not wait
			// for the change.
			if (contact.hasState(DataContact.CONTACT_STATE_FAVORITED)) {

				favoriteButton.setSelected(false);
				ContactStateHelper.unlockContact(c);

			} else {

				favoriteButton.setSelected(true);

				ContactStateHelper.lockContact(c);

			}
		}
	}

	private void openImageViewer() {
		DataContact c = contact;
		// A default image name means there is nothing to view. FLAG_ACTIVITY_NEW_TASK lets the
		// start succeed from a context that is not an Activity.
		if ((c != null) && !c.getProfileImageName().equals("thumbnail_default_80")) {

			Intent intent = new Intent(getContext(), DynamicImageViewer.class);
			intent.putExtra("fileName", c.getProfileImageName());
			intent.putExtra("isProfile", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			getContext().startActivity(intent);
		}
	}

	/**
	 * dismiss at the end runs for every branch, including right after a confirmation dialog has
	 * been shown.
	 */
	private void handleLeftAction() {
		switch (dialogMode) {
		case 102:
			confirmUnblock();
			break;
		case 106:
			confirmBlock();
			break;
		default:
			// Covers modes 100, 101, 104, 105 and 107. In mode 100 the usn is the user's own.
			ChatNavigator.getInstance().enterChatRoom(getContext(), contact.getUsn());
			break;
		}
		dismiss();
	}

	/**
	 * Mode 101 calls unless a call is active, 107 opens the homepage and 100 opens profile
	 * settings. The right button is hidden in 102, 104 and 105, so a tap reaches the default
	 * branch only from 106.
	 */
	private void handleRightAction() {
		switch (dialogMode) {
		case 101:
			if (SoraEngineDriver.getInstance().isCallActive()) {
				Toast.makeText(context, R.string.already_voicecall, Toast.LENGTH_SHORT).show();
			} else {

				ChatNavigator.getInstance().openChatRoomWithVoip(context, contact.getUsn(), true);

			}
			break;
		case 107:
			// 브랜드 버디 홈페이지 연결.
			try {
				// Does nothing until homepage is filled; a malformed URL or missing browser is
				// caught and printed.
				if (!(TextUtils.isEmpty(homepage))) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(homepage));
					context.startActivity(intent);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			break;
		case 100:
			Intent intent = new Intent(context, ProfileEditActivity.class);
			context.startActivity(intent);
			break;
		default:
			addContact();
			break;

		}
		dismiss();
	}

	private void dialPhone() {
		DataContact counterParty = contact;
		// A contact equal to DataContainer.getMyInfo() is ignored, so tapping the user's own
		// number in mode 100 does nothing.
		if ((counterParty != null) && !counterParty.equals(DataContainer.getMyInfo())) {
			// Dialing needs the contact to be both starred and registered; otherwise only a toast
			// explains why.
			if (counterParty.hasState(DataContact.CONTACT_STATE_MY_STAR)
					&& counterParty.hasState(DataContact.CONTACT_STATE_REGISTERED)) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				String phoneNumberStr = counterParty.getDisplayPhoneNumber();
				intent.setData(Uri.parse("tel:" + phoneNumberStr));

				try {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No app handles ACTION_DIAL, so a toast explains it. Other failures are only
					// printed.
					e.printStackTrace();
					MessageDispatcher.showToast(getContext().getString(R.string.tel_function_unavailable), Toast.LENGTH_LONG);
				} catch (Exception er) {
					er.printStackTrace();
				}
			} else {
				MessageDispatcher.showToast(getContext().getString(R.string.contact_not_in_phonebook), Toast.LENGTH_SHORT);
			}
		}
	}

	final void notifyListener(DataContact contact) {
		if (listener != null) {
			listener.onProfileSelected(contact);
		}
	}

	private void confirmUnblock() {
		// The contact is captured now, so the confirmation acts on it even if contact is replaced
		// before the user answers.
		final DataContact blockContact = contact;
		final MessageDialog dialog = new MessageDialog(getContext());
		dialog.setTitle(getContext().getString(R.string.unblock_friend));
		dialog.setMessage(getContext().getString(R.string.unblock_friend_confirm, blockContact.getName()));
		// The unblock listener receives this popup, the confirm dialog and the captured contact.
		dialog.setPositiveButton(getContext().getString(R.string.unblock), new BlockContactClickListener(this, dialog, blockContact));
		dialog.setNegativeButton(getContext().getString(R.string.button_cancel), new DialogCancelClickListener(this, dialog));
		dialog.show();
	}

	private void confirmBlock() {
		final DataContact blockContact = contact;
		final MessageDialog dialog = new MessageDialog(getContext());
		dialog.setTitle(getContext().getString(R.string.block));
		dialog.setMessage(getContext().getString(R.string.blocking_warning_message, blockContact.getName()));
		// Confirming hands this popup, the dialog and the captured contact to
		// ContactConfirmClickListener. Cancelling goes to DialogDismissClickListener.
		dialog.setPositiveButton(getContext().getString(R.string._confirm), new ContactConfirmClickListener(this, dialog, blockContact));
		dialog.setNegativeButton(getContext().getString(R.string.button_cancel), new DialogDismissClickListener(this, dialog));
		dialog.show();
	}

	private void addContact() {
		// The listener is told after ContactStateHelper has been given the contact, and
		// handleRightAction then closes the popup.
		ContactStateHelper.refreshContact(contact);
		notifyListener(contact);
	}

}
