/*
 * Shows an invitation to a chat room and lets the user accept or refuse it. onCreate takes the
 * details from one of three sources: a serialized room in the intent when no ID extra is given,
 * invite fields from a notification when "extra.social.i.has" is set, or the joined-room cache,
 * with a server reload on a cache miss. showInvitationInfo then fills the host, title and
 * thumbnail from that source. Accept queues a join or accept request through SocialTaskQueue,
 * refuse either closes or opens confirmation dialog 5003, and onInvitationResult applies the
 * outcome to SocialDataStore and ControllerDispatcher or hands error codes to handleError. The
 * processing flag keeps repeated taps from starting a second request meanwhile.
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.library.ImageSizes;
import kr.co.rensafen.social.library.SocialMessageText;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.SocialMain;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;
import kr.co.rensafen.ui.widget.RoundedImageView;

/**
 * 모임초대 화면<br>
 * 분류 : Activity<br>
 * 부모 클래스 : TTBaseActionBarActivity<br>
 */
public class SocialInvitationActivity extends TTBaseActionBarActivity implements View.OnClickListener {
	/** 초대되어 온 방 정보를 임시로 보관하기 위한 클래스. */
	class InviteInfo {
		/**
		 * Fields filled from notification extras; onCreate overwrites them with getStringExtra,
		 * which returns null for an absent extra.
		 */
		public String title, host, description, profileImageName, inviteKey;

		/**
		 * description, host and profileImageName start as "", while title and inviteKey stay null
		 * until assigned.
		 */
		public InviteInfo() {
			this.description = "";
			this.host = "";
			this.profileImageName = "";
		}
	}

	/** 대화방 프로필 이미지. */
	RoundedImageView thumbnailView;
	/** 초대자 정보를 표시할 텍스트. */
	private TextView hostView;
	/** 대화방 이름을 표시할 텍스트. */
	private TextView titleView;
	/** 초대 수락 버튼. */
	private Button acceptButton;
	/** 초대 거부 버튼. */
	private Button refuseButton;
	/** 대화방 ID. */
	int socialId;
	/** 작업 요청 중 여부.  */
	boolean processing;
	/** 대화방 정보. */
	DataSocialRoom room;
	/** 초대받은 정보. */
	private InviteInfo inviteInfo;
	/** 이전 액티비티에서 전달받은 초대받은 정보를 보유하고 있는지 여부.  */
	private boolean hasInvite;
	/** 액티비티 표시/제거 트랜지션 처리를 수행해야 하는지 여부.  */
	private boolean animate;
	/** 응답 대기 Progress 레이어 */
	FrameLayout progressLayer;
	/** 서버 응답 메시지 처리 핸들러. */
	private Handler handler = new SocialInvitationHandler(this);

	/** 기본 생성자. */
	public SocialInvitationActivity() {
		// socialId starts at 0 and is replaced by the intent value in onCreate.
		this.socialId = 0;
		this.processing = false;
	}

	@Override
	public void onPostsUpdated(String action) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setupTheme();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_social_invitation);
		String title = getString(R.string.club_invitation);
		setActionBarTitle(title,"");
		Intent intent = getIntent();
		// -1 marks that no room ID was passed and selects the serialized-room branch below.
		this.socialId = intent.getIntExtra("extra.social.id", -1);
		this.hasInvite = intent.getBooleanExtra("extra.social.i.has", false);
		this.animate = intent.getBooleanExtra("extra.social.u.animation", false);
		this.bindViews();

		if (this.socialId == -1) {
			// 대화방 정보 전달받은 경우
			this.room = (DataSocialRoom) intent.getSerializableExtra("extra.social.room");
			// With a serialized room, the ID is taken from the room itself; without one the screen
			// closes.
			if (this.room != null) {
				this.socialId = this.room.getRoomID();
				this.showInvitationInfo();
			}
			else {
				this.finish();
			}
		}
		else if (this.hasInvite) {
			// 알림에서 전달받은 초대 정보가 있는 경우
			this.inviteInfo = new InviteInfo();
			// On the notification path room stays null, so showInvitationInfo and the accept
			// button rely on inviteInfo instead.
			this.inviteInfo.title = intent.getStringExtra("extra.social.title");
			this.inviteInfo.description = intent.getStringExtra("extra.social.desc");
			this.inviteInfo.host = intent.getStringExtra("extra.social.host");
			this.inviteInfo.inviteKey = intent.getStringExtra("extra.social.inv.key");

			String userNo = intent.getStringExtra("extra.social.i.usn");
			DataContact contact = SessionManager.getConnection().getContact(userNo);
			// An inviter missing from the contact list gets the default thumbnail key
			// "thumbnail_default_80".
			if (contact == null) {
				this.inviteInfo.profileImageName = "thumbnail_default_80";
			}
			else {
				this.inviteInfo.profileImageName = contact.getProfileImageName();
			}
			this.showInvitationInfo();
		}
		else {
			// A cache miss leaves the views empty until the server reload started by
			// requestInvitationInfo.
			this.room = SocialDataStore.getJoinedRoom(this.socialId);
			if (this.room == null) {
				this.requestInvitationInfo();
			}
			else {
				this.showInvitationInfo();
			}
		}
		// finish() does not return from onCreate, so this runs on every path, including the closed
		// one where socialId is still -1.
		ControllerDispatcher.submitRemove(this.socialId);
	}

	/**
	 * 로딩 표시 후 서버에 참여 중인 대화방 정보를 요청함.
	 */
	private void requestInvitationInfo() {
		this.showLoading();
		// Shows the progress layer first, then queues a room reload from
		// SocialDataStore.getLatestTime() with SocialInvitationLoadCallback as the receiver.
		SocialTaskQueue.loadRooms(SocialDataStore.getLatestTime(), true, new SocialInvitationLoadCallback(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		Dialog result;
		// Only ids 100, 101, 102 and 5003 produce a dialog here; any other id returns null.
		switch (id) {
			case 100: {
				result = new WaitDialog(this, 7000);
				break;
			}

			case 101:
			case 102:
			// The three message dialogs share one type; onCreateDialog runs once per id, while
			// onPrepareDialog runs before every show and sets each message and its buttons.
			case 5003: {
				result = new MessageDialog(this);
				break;
			}

			default: {
				result = null;
				break;
			}
		}
		return result;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
			case 100: {
				WaitDialog waitDialog = (WaitDialog) dialog;
				// The wait dialog can be cancelled with back but not by touching outside it.
				waitDialog.setCancelable(true);
				waitDialog.setCanceledOnTouchOutside(false);
				waitDialog.setOnCancelListener(new SocialInvitationDismissListener(this));
				break;
			}

			case 101: {
				// 초대 수락 알림
				MessageDialog msgDialog = (MessageDialog) dialog;
				msgDialog.setMessage(R.string.social_invite_accept);
				msgDialog.setPositiveButton(R.string._confirm, new SocialInvitationDialogOkListener(this, msgDialog));
				msgDialog.setOnCancelListener(new SocialInvitationCancelResultListener(this));
				break;
			}

			case 102: {
				// 초대 거절 알림
				MessageDialog msgDialog = (MessageDialog) dialog;
				msgDialog.setMessage(R.string.social_invite_refuse);
				msgDialog.setPositiveButton(R.string._confirm, new SocialInvitationDialogCloseListener(this, msgDialog));
				msgDialog.setOnCancelListener(new SocialInvitationCancelFinishListener(this));
				break;
			}

			case 5003: {
				// 초대 거절 알림 2
				MessageDialog msgDialog = (MessageDialog) dialog;
				msgDialog.setMessage(R.string.club_dlg_refuse_msg);
				// 거부하기 : 확인버튼 텍스트 변경
				msgDialog.setPositiveButton(R.string._refuse, new SocialInvitationInviteClickListener(this, msgDialog));
				msgDialog.setNegativeButton(R.string.cancel, new SocialInvitationDialogCancelListener(this, msgDialog));
				msgDialog.setOnCancelListener(new SocialInvitationCancelListener(this));
				break;
			}
		}
	}

	/* (비Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleanup errors are printed and swallowed, so destruction always completes after
		// super.onDestroy.
		try{
			ViewUtils.releaseView(findViewById(R.id.socialRoomInfoLayout));
			if(this.acceptButton != null)
				this.acceptButton.setOnClickListener(null);
			if(this.refuseButton != null)
				this.refuseButton.setOnClickListener(null);
			if(this.thumbnailView != null)
				ViewUtils.releaseView(this.thumbnailView);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/* (비Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/* (비Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first back press with repeat count 0 is handled; it reports RESULT_CANCELED and
		// closes, while held-key repeats go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.setResult(Activity.RESULT_CANCELED);
			this.finish();
			result = true;
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/** 초대 정보 표시. */
	final void showInvitationInfo() {
		// Start as "" so a branch that leaves a value unset still has a string to show.
		String image = "";
		String title = "";
		String description = "";
		String host = "";

		if (this.hasInvite) {
			// 알림에서 전달받은 초대 정보를 표시해야 하는 경우
			image = this.inviteInfo.profileImageName;
			title = this.inviteInfo.title;
			description = this.inviteInfo.description;
			host = this.inviteInfo.host;
		}
		else {
			// 대화방 정보에서 초대 정보를 가져옴
			image = "thumbnail_default_80";
			title = this.room.getRoomName();
			description = this.room.getDescription();

			String usn = this.room.getInviteUsn();
			// The host defaults to the unknown-user text and is replaced only when the room has a
			// non-empty invite usn that maps to a known contact.
			host = this.getString(R.string.unknown_user);
			if (!TextUtils.isEmpty(usn)) {
				DataContact contact = SessionManager.getConnection().getContact(usn);
				if (contact != null) {
					host = contact.getName();
					image = contact.getProfileImageName();
				}
			}
		}
		this.hostView.setText(host);
		description = this.getString(R.string.social_invite_message_room, title);
		this.titleView.setText(title);

		// An empty host or title, for example a notification without a host extra, hides that view
		// instead of leaving a blank line.
		if (this.hostView.getText().length() == 0) {
			this.hostView.setVisibility(View.GONE);
		}
		if(this.titleView.getText().length() == 0){
			this.titleView.setVisibility(View.GONE);
		}
		// When a room is known and its creator is not the current user, the thumbnail takes focus
		// and stops reacting to the click listener set in bindViews.
		if(this.room != null && !this.room.getCreatorUsn().equals(DataContainer.getMyInfo().getUsn())){
			this.thumbnailView.requestFocus();
			this.thumbnailView.setClickable(false);
		}
		// The notification path has no room, so it never calls loadRoomInfo.
		if (this.room != null) {
			this.loadRoomInfo();
		}
		// 대화방 프로필 이미지 표시
		int size = ImageSizes.getSizeForType(3);
		// A bitmap already in the memory cache is shown directly and nothing is loaded.
		if (FileManager.getBitmapCache().isLoaded(image)) {
			// 메모리 캐시된 이미지가 있으면 그대로 표시
			this.thumbnailView.setImageBitmap(FileManager.getBitmapCache().get(image));
		}
		else {
			// In this branch the image is not in memory, so a placeholder is drawn: the cached
			// bitmap if one exists, else a new default thumbnail at the type-3 size, cached under
			// the default key.
			if (image.contains("thumbnail_default_80") || !FileManager.getBitmapCache().isLoaded(image)) {
				// 기본 프로필 이미지 표시
				Bitmap bmp = FileManager.getBitmapCache().get(image);
				if (bmp == null) {
					bmp = FileManager.createDefaultThumbnail(ImageSizes.getSizeForType(3));
					FileManager.getBitmapCache().put("thumbnail_default_80", bmp);
				}
				MessageDispatcher.showImage(this.thumbnailView, bmp, true);
			}
			// A real profile image is loaded in the background at the same size after the
			// placeholder, with SocialInvitationImageCallback receiving the result.
			if (!image.contains("thumbnail_default_80")) {
				ImageLoaderThread.loadPositionedImageSized(image, this.thumbnailView, size, 0, new SocialInvitationImageCallback(this));
			}
		}
	}

	/** 버튼 관련 설정 */
	private void bindViews() {
		this.thumbnailView = (RoundedImageView) this.findViewById(R.id.img_social_invitation);
		this.thumbnailView.setPosition(0);
		// The thumbnail, accept and refuse buttons all route to onClick; the listeners are cleared
		// in onDestroy.
		this.thumbnailView.setOnClickListener(this);

		this.hostView = (TextView) this.findViewById(R.id.txt_social_inv_host);
		this.titleView = (TextView) this.findViewById(R.id.txt_social_inv_title);

		this.acceptButton = (Button) this.findViewById(R.id.btn_social_inv_accept);
		this.acceptButton.setOnClickListener(this);
		this.refuseButton = (Button) this.findViewById(R.id.btn_social_inv_refuse);
		this.refuseButton.setOnClickListener(this);
		
		this.progressLayer = (FrameLayout) this.findViewById(R.id.ct_progress);
	}

	/**
	 * 서버에 대화방 설정 갱신을 요청함.
	 */
	private void loadRoomInfo() {
		SocialTaskQueue.markAlarmsRead(this.socialId, -1, -1, 2, false);
	}

	/**
	 * 초대 수락/거절 작업 결과 처리.
	 * @param errCode 	작업 결과 코드
	 * @param result 	초대 수락 작업의 경우 true, 초대 거부 작업의 경우 false.
	 */
	public void onInvitationResult(final int errCode, boolean result) {
		// The progress layer is hidden first, whatever the outcome.
		this.hideLoading();
		if (errCode == 0) {
			if (result) {
				// 초대 수락
				this.room.setStatus(1);
				this.room.setReadCheck(false);
				SocialDataStore.removeJoinedRoom(this.socialId);
				SocialDataStore.addOpenRoom(this.room);
				ControllerDispatcher.submitSocialRoom(this.room);
	
				MessageDispatcher.showToast(this.getString(R.string.club_msg_joined, this.room.getRoomName()), Toast.LENGTH_SHORT);
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing SocialMain in the task and clears the
				// activities above it, and the room ID tells it which room to open.
				this.startActivity(new Intent(this, SocialMain.class).putExtra("extra.social.id", this.socialId).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	
				this.setResult(Activity.RESULT_OK);
				this.finish();
			}
			else {
				// 초대 거절
				SocialDataStore.removeJoinedRoom(this.socialId);
				// On refusal the room's alarms are removed as well, and the count for the room is
				// resubmitted.
				SocialDataStore.removeAlarmsForRoom(this.socialId);
				ControllerDispatcher.submitCount(this.socialId);
				this.setResult(Activity.RESULT_OK);
				this.finish();
			}
		}
		else {
			// Non-zero codes go to handleError, with result telling it whether an accept or a
			// refuse failed.
			this.handleError(errCode, result);
		}
		// Cleared on every outcome so the buttons work again if the screen stays open after an
		// error.
		this.processing = false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_social_inv_accept: {
				// 초대 수락
				if (!this.processing) {
					this.processing = true;
					this.showLoading();
					// inviteInfo exists only on the notification path, which joins with the invite
					// key and an empty message; the other paths accept with the automatic join
					// message.
					if (this.inviteInfo != null) {
						SocialTaskQueue.joinRoom(this.socialId, "", this.inviteInfo.inviteKey, new SocialInvitationResultCallback(this));
					}
					else {
						// 초대 정보가 없는 경우 가입 메시지로 참여 요청
						String message = SocialMessageText.getAutoPostJoinMessage(this);
						SocialTaskQueue.acceptInvite(this.socialId, message, new SocialInvitationRefreshCallback(this));
					}
				}
				break;
			}

			case R.id.btn_social_inv_refuse: {
				// 초대 거부
				if (this.inviteInfo != null) {
					this.finish();
				}
				else {
					if (!this.processing) {
						this.processing = true;
						this.showDialog(5003);
					}
				}
				break;
			}
		}
	}

	/** 작업 진행 중 Progress 표시 요청. */
	final void showLoading() {
		this.runOnUiThread(new SocialInvitationShowViewTask(this));
	}

	/** 작업 진행 중 Progress 제거 요청. */
	final void hideLoading() {
		this.runOnUiThread(new SocialInvitationShowProgressTask(this));
	}

	void handleError(int result, boolean isAccept) {
		// The returned intent always carries the room ID; "s.invitation.remove" is added only for
		// accept codes -2, -4 and -20.
		Intent i = new Intent();
		i.putExtra("extra.social.id", this.socialId);
		if (isAccept) {
			// For a failed accept, -2, -4 and -20 close with RESULT_OK and the remove flag, -17
			// closes with RESULT_OK and no data, and -1 or any other code shows a toast and keeps
			// the screen open.
			switch (result) {
				case -2: {
					// 이미 참여중인 대화방
					MessageDispatcher.showToastRes(R.string.club_msg_aleady_registered, Toast.LENGTH_SHORT);
					i.putExtra("s.invitation.remove", true);
					this.setResult(Activity.RESULT_OK, i);
					this.finish();
					break;
				}
				case -4: {
					MessageDispatcher.showToastRes(R.string.no_invite_hangout, Toast.LENGTH_SHORT);
					i.putExtra("s.invitation.remove", true);
					this.setResult(Activity.RESULT_OK, i);
					this.finish();
					break;
				}
				case -17: {
					// 가입정원초과
					MessageDispatcher.showToastRes(R.string.club_msg_member_limitation, Toast.LENGTH_SHORT);
					this.setResult(Activity.RESULT_OK);
					this.finish();
					break;
				}
				case -1: {
					MessageDispatcher.showToastRes(R.string.club_req_err_msg_invite_m1, Toast.LENGTH_SHORT);
					this.hideLoading();
					break;
				}
				case -20: {
					// 대화방이 종료됨
					MessageDispatcher.showToastRes(R.string.social_room_closed, Toast.LENGTH_SHORT);
					i.putExtra("s.invitation.remove", true);
					this.setResult(Activity.RESULT_OK, i);
					this.finish();
					break;
				}
				default: {
					Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
		else {
			// For a failed refuse, -1 shows a toast and stays, -10 closes with RESULT_OK, and
			// other codes do nothing visible.
			switch (result) {
				case -1: {
					MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
					break;
				}
				case -10: {
					// 권한 없음
					MessageDispatcher.showToastRes(R.string.request_failed_reason_permission, Toast.LENGTH_SHORT);
					this.setResult(Activity.RESULT_OK);
					this.finish();
					break;
				}
				default: {
					break;
				}
			}
		}
	}
	
	@Override
	public void finish() {
		// The close animation follows the "extra.social.u.animation" extra, which defaults to
		// false.
		super.finishWithAnim(this.animate);
	}

	@Override
	public void onRetry() {
		// 툴바를 초기화해줌
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
	}
}
