/*
 * Shows and edits the settings of one social room, chosen by the "extra.social.id" extra. onCreate
 * inflates the layout, then loadIntentData takes the room and privilege from SocialDataStore.
 * findViews looks up the widgets, and bindListeners wires clicks, sets the notify checks and
 * starts a room load. Screen results return in onActivityResult by request code, and server
 * replies arrive in callback objects that hold this activity. showProgress and hideProgress repost
 * themselves to the UI thread when called from another thread.
 */
package kr.co.rensafen.social.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialRoomTypeChecker;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.dialog.TictocDialog;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;

/**
 * 모임 채팅방 설정
 */
public class SocialSettingActivity extends TTBaseActionBarActivity implements View.OnClickListener {

	/**
	 * The room shown here, read from SocialDataStore by socialId in loadIntentData and read again
	 * after a code 2 result.
	 */
	DataSocialRoom room;
	
	private LinearLayout hostMenu;
	private CheckedTextView membersText, exitText;
	CheckedTextView invitationText;
	private CheckedTextView notifyPostCheck, notifyCommentCheck, notifyJoinCheck;
	private CheckedTextView coverText, manageText, delegationText;
	View scrollView;
	
	/**
	 * Stays -1 when the intent lacks the extra; it is the key for store lookups, room-deleted
	 * checks and most requests made here.
	 */
	int socialId = -1;
	/**
	 * Starts as an empty object, so master checks have a value before loadIntentData replaces it
	 * with the stored privilege.
	 */
	DataSocialPrivilege privilege = new DataSocialPrivilege();
	
	/** 모임 알림 여부  */
	private boolean alarmOn = false;
	/** 모임 알림 변경 여부 */
	boolean alarmChecked = false;
	
	/** room info가 바뀌었는지 확인하여 result를 설정하기 위한 플래그 */
	private boolean roomChanged;
	
	/** 초기 접속 */
	boolean startupFlag = true;
	/**
	 * Chooses the path taken by refreshRoom: false loads privilege from the server, while true
	 * only hides progress and posts SettingReloadRunnable. bindListeners and results 1 and 9917
	 * reset it to false.
	 */
	boolean pendingRoomLoad = false;
	/** 친구 목록에 있는 멤버를 보고 있는지 여부 */
	boolean openedFromMemberList;
	
	/** progress 화면. */
	private View progressLayout;

	private View offlineBanner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setupTheme runs before super.onCreate. setupContent runs only after setContentView,
		// because findViews looks up widgets in the inflated layout.
		setupTheme();
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_socialmain_setting);
		
		setupContent();
	}
	
	private void setupContent() {
		// Order matters here: bindListeners reads the room and privilege set by loadIntentData and
		// the views found by findViews.
		loadIntentData();
		
		findViews();
		
		bindListeners();
	}
	
	private void loadIntentData() {
		Intent data = getIntent();
		
		socialId = data.getIntExtra("extra.social.id", -1);
		room = SocialDataStore.getOpenRoom(socialId);
		// finish() does not return early from setupContent, so findViews and bindListeners still
		// run with room null; bindListeners then skips the check states and calls reloadRooms.
		if (room == null) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			privilege = SocialDataStore.getPrivilege();
			openedFromMemberList = data.getBooleanExtra("s.navi.member", false);
			
			alarmOn = data.getBooleanExtra("extra.social.f.alarm", false);
			alarmChecked = alarmOn;
		}
	}
	
	private void findViews() {
		scrollView = findViewById(R.id.scv);
		hostMenu = (LinearLayout) findViewById(R.id.ct_host_menu);
		membersText = (CheckedTextView) findViewById(R.id.txt_members);
		invitationText = (CheckedTextView) findViewById(R.id.txt_invitation);
		notifyPostCheck = (CheckedTextView) findViewById(R.id.chk_notify_post);
		notifyCommentCheck = (CheckedTextView) findViewById(R.id.chk_notify_comment);
		notifyJoinCheck = (CheckedTextView) findViewById(R.id.chk_notify_join);
		coverText = (CheckedTextView) findViewById(R.id.txt_cover);
		manageText = (CheckedTextView) findViewById(R.id.txt_manage);
		delegationText = (CheckedTextView) findViewById(R.id.txt_delegation);
		exitText = (CheckedTextView) findViewById(R.id.txt_exit);
		progressLayout = findViewById(R.id.ct_progress);
		
		setTitle(getString(R.string.club_str_setting));
	}
	
	private void bindListeners() {
		notifyCommentCheck.setOnClickListener(this);
		notifyPostCheck.setOnClickListener(this);
		notifyJoinCheck.setOnClickListener(this);
		coverText.setOnClickListener(this);
		membersText.setOnClickListener(this);
		manageText.setOnClickListener(this);
		delegationText.setOnClickListener(this);
		exitText.setOnClickListener(this);
		invitationText.setOnClickListener(this);

		// The check states mirror the room's post, reply and join flags; onClick later flips the
		// view and the flag together so they stay matched.
		if (room != null) {
			notifyPostCheck.setChecked(room.isNotiPost());
			notifyCommentCheck.setChecked(room.isNotiReply());
			notifyJoinCheck.setChecked(room.isNotiJoin());
		}
		
		// When offline, only a toast is shown; the room load below is still started.
		if (SessionManager.isAvailableToNetwork()) {
			hideOfflineBanner();
		} else {
			MessageDispatcher.showToastRes(R.string.error_network_please_wait, Toast.LENGTH_SHORT);
		}
		// Without a room, the rooms are reloaded. With one, room info and alarm sync start at
		// once, and pendingRoomLoad is cleared only after refreshRoom has already read it.
		if (room == null) {
			reloadRooms();
		} else {				
			refreshRoom();
			syncAlarmSetting();
			pendingRoomLoad  = false;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();		
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Caches are synced only when the activity is finishing, not on every pause.
		if (isFinishing())
			SocialApi.getInstance().syncCaches(1);
	}
	
	/**
	 * Shows a TictocDialog tagged "dlg" for action 100, or handles action 103. params must hold
	 * "userCount" for 100 and may be null for 103.
	 */
	void showActionDialog(int action, Bundle params) {
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		switch (action) {
		case 100:
			int userCount = params.getInt("userCount");
			
			// The member message is the default. Only a master with more than one user gets the
			// host message: a master with userCount 3 sees club_exit_msg_err_host, while a master
			// with 1 sees club_exit_msg_err_member.
			int msg = R.string.club_exit_msg_err_member;
			if (privilege.isMaster() && userCount > 1) {
				msg = R.string.club_exit_msg_err_host;
			}
			
			TictocDialog dialog = TictocDialog.newInstance(getString(R.string.exit_moim), getString(msg), getString(R.string.ok), getString(R.string.cancel));
			
			dialog.setCallback(new SettingMemberCallback(this, userCount));
			dialog.show(ft, "dlg");
			break;
		case 103:
			// When default invitation is on, the user confirms in a dialog. Otherwise updateRoom
			// runs at once, and because the flag is false in this branch the ternary always sends
			// 1.
			if (room.getDefaultInvitation()) {
				dialog = TictocDialog.newInstance("", getString(R.string.club_msg_permission_invite_1), getString(R.string.ok), getString(R.string.cancel));
				dialog.setCallback(new SettingInvitationCallback(this));
				dialog.show(ft, "dlg");
			} else {
				SocialTaskQueue.updateRoom(room, "", "", 
						room.getDefaultInvitation() ? 0 : 1, 
						"", -1, new RoomToggleCallback(this));
			}
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result hides progress and returns before the success switch. For code 1 the
		// activity also finishes when the returned data carries a true alarm flag.
		if (resultCode != RESULT_OK) {
			hideProgress();
			switch (requestCode) {
			case 1:
				if (data != null && data.getBooleanExtra("extra.social.f.alarm", false)) {
					finish();
				}
				break;
			}
			return;
		}

		switch (requestCode) {
		case 1:
			pendingRoomLoad = false;
			break;
		// 9917 comes back from the member screen opened with usage 2; room info is reloaded with
		// progress shown.
		case 9917:
			pendingRoomLoad = false;
			showProgress();
			refreshRoom();
			break;
		// Code 2 comes from openImageChange. The room is read again from the store to get its name
		// for the title, and roomChanged plus RESULT_OK let the home button and the caller see the
		// change.
		case 2:
			roomChanged = true;
			room = SocialDataStore.getOpenRoom(socialId);
			setTitle(room.getRoomName());
			setResult(RESULT_OK);
			MessageDispatcher.showToastRes(R.string.social_room_info_change_success, Toast.LENGTH_SHORT);
			break;
		// Removes the current user from this room (a leave); removeMemberCallback gets the result.
		case 9916:
			SocialTaskQueue.deleteRoomUser(new String[]{DataContainer.getMyInfo().getUsn()}, 
					DataContainer.getMyInfo().getUsn(), room.getRoomID(), removeMemberCallback);
			break;
		// 9918 comes back from the member screen opened with usage 1. Fewer than two friends in
		// the store refreshes the host menu, and RESULT_OK is set either way.
		case 9918:
			if (SocialDataStore.getFriends().size() < 2) {
				updateHostMenu();
			}
			setResult(RESULT_OK);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.txt_members:
			// Actions that change the room first check whether it was deleted, and show dialog 305
			// instead of acting.
			if (SocialRoomTypeChecker.isRoomDeletedById(socialId)) {
				showDialog(305);
				return;
			}
			// Both the members row and the exit row call requestExit, differing only in the review
			// flag: false here, true for txt_exit.
			requestExit(false, false);
			break;
		case R.id.txt_invitation:
			showActionDialog(103, null);
			break;
		case R.id.chk_notify_post:
			if (SocialRoomTypeChecker.isRoomDeletedById(socialId)) {
				showDialog(305);
				return;
			}
			
			// The view and the room flag flip together, and getPushNotification is read after the
			// flip, so the submitted value reflects the new setting.
			notifyPostCheck.setChecked(!notifyPostCheck.isChecked());
			room.setNotiPost(!room.isNotiPost() ? true : false);
			
			ControllerDispatcher.submitIntPair(socialId, room.getPushNotification());
			break;
		case R.id.chk_notify_comment:
			if (SocialRoomTypeChecker.isRoomDeletedById(socialId)) {
				showDialog(305);
				return;
			}
			
			notifyCommentCheck.setChecked(!notifyCommentCheck.isChecked());
			room.setNotiReply(!room.isNotiReply() ? true : false);
			
			ControllerDispatcher.submitIntPair(socialId, room.getPushNotification());
			break;
		case R.id.chk_notify_join:
			if (SocialRoomTypeChecker.isRoomDeletedById(socialId)) {
				showDialog(305);
				return;
			}
			
			notifyJoinCheck.setChecked(!notifyJoinCheck.isChecked());
			room.setNotiJoin(!room.isNotiJoin() ? true : false);
			
			ControllerDispatcher.submitIntPair(socialId, room.getPushNotification());
			break;
		case R.id.txt_cover:
			// Only a master can change the cover; clicks by other users do nothing.
			if (privilege.isMaster()) {
				if (SocialRoomTypeChecker.isRoomDeletedById(socialId)) {
					showDialog(305);
					return;
				}
				
				openImageChange();
			}
			break;
		case R.id.txt_manage:
			Intent intent = new Intent(this, SocialMemberActivity.class);
			intent.putExtra("extra.social.id", socialId);
			intent.putExtra("extra.social.u.animation", false);
			intent.putExtra("extra.social.m.usage", 1);
			startActivityForResultWithAnim(intent, 9918, false);
			break;
		case R.id.txt_delegation:
			intent = new Intent(this, SocialMemberActivity.class);
			intent.putExtra("extra.social.id", socialId);
			intent.putExtra("extra.social.m.usage", 2);
			intent.putExtra("extra.social.u.animation", false);
			startActivityForResultWithAnim(intent, 9917, false);
			break;
		case R.id.txt_exit:
			requestExit(false, true);
			break;
		}
	}

	/**
	 * Uses plain startActivityForResult with code 2, which onActivityResult handles on RESULT_OK.
	 */
	private void openImageChange() {
		Intent intent = new Intent(this, SocialRoomInfoImageChangeActivity.class);
		intent.putExtra("extra.social.id", socialId);
		
		startActivityForResult(intent, 2);
	}
	
	/**
	 * Field initializers run when the activity is constructed, so this callback holds the activity
	 * before onCreate runs; case 9916 passes it to deleteRoomUser.
	 */
	ResultCallback removeMemberCallback = new SettingDeleteUserCallback(this);
	
	/**
	 * Shows progress and fetches the member list. SettingMemberListCallback receives review before
	 * invite, the reverse of this method's parameter order.
	 */
	void requestExit(boolean invite, boolean review) {
		showProgress();
		SocialTaskQueue.getUserList(socialId, new SettingMemberListCallback(this, review, invite));
	}
	
	/**
	 * Shows progress and loads rooms from the store's latest time, with SettingRoomLoadCallback
	 * receiving the result.
	 */
	private void reloadRooms() {
		showProgress();
		SocialTaskQueue.loadRooms(SocialDataStore.getLatestTime(), 
				true, new SettingRoomLoadCallback(this));
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		
		// Only id 305 creates a dialog, a MessageDialog; any other id returns null.
		switch (id) {
		case 305:
			dialog = new MessageDialog(this);
			break;
		default:
			break;
		}
		
		return dialog;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		
		// This runs before each showing, so dialog 305 gets its message and OK listener set again
		// every time it appears.
		switch (id) {
		case 305:
			MessageDialog msgDialog = (MessageDialog) dialog; 
			msgDialog.setMessage(R.string.social_report_impassable_room);
			msgDialog.setPositiveButton(R.string.ok, new SettingDialogDismissListener(this, msgDialog));
			break;
		default:
			break;
		}
	}
	
	final void openInvitation() {
		// 친구목록으로 넘어감.
		Intent intent = new Intent(this, SocialInvitationActivity.class);
		// The room object itself travels in the extra, and the screen is started with request code
		// 102.
		intent.putExtra("extra.social.room", room);
		startActivityForResultWithAnim(intent, 102, true);
	}

	final void refreshRoom() {
		
		// The scroll view is hidden before the null check, so with no room it stays invisible.
		scrollView.setVisibility(View.INVISIBLE);
		
		if (room == null) {
			return;
		}
		
		// When false, privilege is loaded from the server. When true, the load is skipped,
		// progress is hidden and SettingReloadRunnable is posted to the UI thread.
		if (!pendingRoomLoad) {
			loadRoomInfo();
		} else {
			hideProgress();
			runOnUiThread(new SettingReloadRunnable(this));
		}
	}
	
	final void updateHostMenu() {
		if (privilege == null) {
			return;
		}
		
		// The host menu is visible only to a master. User info is then requested in both cases,
		// but not when privilege is null.
		if (privilege.isMaster()) {
			hostMenu.setVisibility(View.VISIBLE);
		} else {
			hostMenu.setVisibility(View.GONE);
		}
		loadUserInfo();
	}
	
	private synchronized void loadUserInfo() {
		// Requests room info for the current user's usn; the reply goes to userInfoCallback.
		SocialTaskQueue.getRoomInfo(DataContainer.getMyInfo().getUsn(), room.getRoomID(), userInfoCallback);
	}
	
	final void syncAlarmSetting() {
		SocialTaskQueue.markAlarmsRead(socialId, 
				-1, -1, 
				7, alarmOn);
	}

	void onRequestResult(int requestType, int resultCode, boolean review) {
		hideProgress();
		// Type 0 posts the leave runnable; any other type posts SettingResultRunnable with the
		// type, review flag and result code. runOnUiThread runs at once on the UI thread and posts
		// otherwise.
		if (requestType == 0) {
			runOnUiThread(new SettingRoomLeaveRunnable(this));
		} else {
			runOnUiThread(new SettingResultRunnable(this, requestType, review, resultCode));
		}
	}
	
	private void loadRoomInfo() {
		showProgress();
		// Progress is shown before the privilege load for room.roomID; SettingPrivilegeCallback
		// receives the result.
		SocialDataStore.loadPrivilege(room.roomID, true, new SettingPrivilegeCallback(this));
	}
	
	private ResultCallback userInfoCallback = new SettingRoomInfoCallback(this);

	/** dismisses the dialog fragment tagged "dlg" */
	protected final void dismissDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dlg");
		if (prev != null && prev instanceof DialogFragment) {
			DialogFragment df = (DialogFragment) prev;
			// A failing dismiss is ignored so the fragment is still removed; commit runs even when
			// no "dlg" fragment exists.
			try{df.dismiss();}catch(Exception e){}
			ft.remove(prev);
		}
		ft.commit();
	}

	public void hideOfflineBanner() {
		if (offlineBanner != null) {
			offlineBanner.setVisibility(View.GONE);			
		}
	}

	public void showProgress() {
		if (progressLayout == null) {
			DebugLog.error("ERROR", "social progress layout is null!");
		} else {
			
			
			// Off the main thread the work is reposted as SettingRefreshRunnable; on the main
			// thread the layout is made visible and then faded in.
			if (Looper.getMainLooper() != Looper.myLooper()) {
				runOnUiThread(new SettingRefreshRunnable(this));
			} else {
				progressLayout.setVisibility(View.VISIBLE);
				if (this != null) {
					Animation anim = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
					progressLayout.startAnimation(anim);
				}
			}
		}
	}
	
	public void hideProgress() {
		if (progressLayout == null) {
			DebugLog.error("ERROR", "social progress layout is null!");
		} else {
			// Uses the same thread check as showProgress, but here the fade-out starts before the
			// layout is set to GONE.
			if (Looper.getMainLooper() != Looper.myLooper()) {
				runOnUiThread(new SettingUpdateRunnable(this));
			} else {
				if (this != null) {
					Animation anim = AnimationUtils.loadAnimation(this, R.anim.abc_fade_out);
					progressLayout.startAnimation(anim);
				}
				progressLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPostsUpdated(String ename) {}
	
	/** Fades the view in, as showProgress does for the progress layout. */
	final void startFadeInAnim(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.abc_fade_in));
	}

	@Override
	public void onRetry() {
		// On retry the action bar shows the up arrow and hides the home icon.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// After a room change, the home button returns RESULT_OK, finishes and consumes the
			// event; otherwise super handles it.
			if (roomChanged) {
				setResult(RESULT_OK);
				finish();	
				return true;
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
