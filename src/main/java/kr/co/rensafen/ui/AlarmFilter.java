/*
 * Routes a tapped push notification to the right screen and then closes itself. onResume first
 * restores the logged-in flag from stored user info or the install preference, then forwards the
 * same intent to the RensaFen main activity when no popup is open or the user is still logged out;
 * otherwise it opens a chat room, a social screen or the caller's room by the pushType extra. The
 * static helpers share state through AlarmNotifier's static fields: handlePushIntent collects
 * post, reply and room ids, dispatchSocialAlarm opens the screen, and openRoomFromPush repeats the
 * same login and room checks without an activity.
 */
package kr.co.rensafen.ui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.RensaFen;
import kr.co.rensafen.RensaFenApplication;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.database.MyInfoDatabaseHelper;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.ui.data.DataSocialAlarm;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.voip.MvoipPopupActivity;

/**
 * push 수신에 따른 분기를 담당하는 클래스
 */
public class AlarmFilter extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 로그인 상태를 확인한 뒤 push 종류에 따라 해당 화면으로 이동한다.
	 * 조건을 만족하지 않으면 메인 화면을 띄운다.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Intent pushIntent = getIntent();
		// Login counts as restored if either the local user info loads or the install check
		// passes; this check only ever sets the flag to true.
		if (!RensaFenApplication.isLoggedIn) {
			MyInfoDatabaseHelper dbHelper = new MyInfoDatabaseHelper(this);
			final boolean isLoad = dbHelper.loadMyInfo();
			dbHelper.close();
			final boolean hasDevId = PrefManager.getInstance().isInstalled(getApplicationContext());
			if (isLoad || hasDevId) {
				RensaFenApplication.isLoggedIn = true;
			}
		}

		if (!AlarmNotifier.popupOpen || !RensaFenApplication.isLoggedIn) {
			// Copying pushIntent keeps its extras and action; only the target class changes.
			Intent goMain = new Intent(pushIntent);
			goMain.setClass(SessionManager.getContext(), RensaFen.class);
			this.startActivity(goMain);
		} else {
			// The file cache is cleared before any screen is opened.
			FileManager.clearAllFileCache();
			Intent intent = getIntent();
			boolean isPush = intent.getBooleanExtra("push", false);
			if (isPush) {
				int pushType = intent.getIntExtra("pushType", 0);
				switch (pushType) {
					case 1000 :
						// Type 1000 opens AlarmNotifier.lastRoomId and cancels notification 9917.
						ChatNavigator.getInstance().openChatRoomBackground(this, AlarmNotifier.lastRoomId);
						AlarmNotifier.getInstance().cancelForCode(9917);
						break;
					case 1001 :
						AlarmFilter.handlePushIntent(AlarmFilter.this, pushIntent);
						DataSocialAlarm alarm = (DataSocialAlarm)intent.getSerializableExtra("pushItem");
						// A missing alarm maps to -1 and takes the default, cancelling 9912; alarm
						// types 3 and 4 cancel 9914, and 5 and 6 cancel 9913.
						switch (alarm != null ? alarm.getAlarmType() : -1) {
							case 3 :
							case 4 :
								AlarmNotifier.getInstance().cancelForCode(9914);
								break;
							case 5 :
							case 6 :
								AlarmNotifier.getInstance().cancelForCode(9913);
								break;
							default :
								AlarmNotifier.getInstance().cancelForCode(9912);
								break;
						}
						break;
					case 1002 :
						if (AlarmNotifier.callerId != null) {
							// A one-to-one room is created, saved and cached only when none is
							// cached for callerId and the id has no underscore; otherwise the room
							// is entered as it is.
							if (DataContainer.findRoom(AlarmNotifier.callerId) == null
									&& !AlarmNotifier.callerId.contains("_")) {
								DataRoom room = SessionManager.getConnection().createOneChatRoom(AlarmNotifier.callerId);
								SessionManager.getConnection().saveRoom(room);
								DataContainer.addRoom(room);
							}
							ChatNavigator.getInstance().enterChatRoom(this, AlarmNotifier.callerId);
						}
						break;
					default :
						break;
				}
			}
		}
		// Runs on every path, so the activity closes after routing whatever the outcome.
		finish();
	}

	public static void handlePushIntent(final Context ctx, final Intent i) {
		int replyNo = -1;
		int postId = -1;
		int roomId = -1;
		int pushForType = -1;
		// Ids come from the first source that applies: a DataSocialAlarm in "pushItem", then a
		// pushSubType of 1003 (room id only, type 99), then AlarmNotifier's static fields; ids not
		// set stay -1.
		Serializable pushItemData = i.getSerializableExtra("pushItem");
		int pushSubtype = i.getIntExtra("pushSubType", -1);
		if (pushItemData != null && (pushItemData instanceof DataSocialAlarm)) {
			DataSocialAlarm alarm = (DataSocialAlarm)pushItemData;
			replyNo = alarm.getSocialReplyNo();
			postId = alarm.getSocialPostId();
			// A negative post id on the alarm falls back to the "extra.social.id.post" extra, so
			// an alarm with post id -1 and extra 42 opens post 42.
			if (postId < 0 && i.hasExtra("extra.social.id.post")) {
				postId = i.getIntExtra("extra.social.id.post", -1);
			}
			roomId = alarm.getSocialRoomId();
			pushForType = alarm.getAlarmType();
		} else if (pushSubtype == 1003) {
			roomId = i.getIntExtra("extra.social.id", -1);
			pushForType = 99;
		} else {
			replyNo = AlarmNotifier.socialPostId;
			postId = AlarmNotifier.socialPostId;
			roomId = AlarmNotifier.socialRoomId;
			pushForType = AlarmNotifier.socialAlarmType;
		}
		dispatchSocialAlarm(ctx, replyNo, postId, roomId, pushForType);
	}

	public static void dispatchSocialAlarm(final Context ctx, final int replyNo, final int postId, final int roomId,
			final int pushForType) {
		DebugLog.info("SOCIAL_N_PROTOCOL", "action pending intent by id - " + roomId + " | post id - " + postId
				+ " | replyNo - " + replyNo);
		DebugLog.logToFile("SOCIAL_N_PROTOCOL", "action pending intent by id - " + roomId + " | post id - " + postId
				+ " | replyNo - " + replyNo);
		// Types 0 and 4 open a post, 1 a reply, 2 a room, 3 goes through openSocialFromNoti, 5 to
		// 7 open the member list and 99 the room's notifications; other types open nothing.
		switch (pushForType) {
			case 0 :
				ChatNavigator.getInstance().openSocialPost(ctx, postId, roomId);
				break;
			case 1 :
				ChatNavigator.getInstance().openSocialReply(ctx, postId, replyNo, roomId);
				break;
			case 2 :
				ChatNavigator.getInstance().openSocialRoom(ctx, roomId);
				break;
			case 3 :
				ChatNavigator.getInstance().openSocialFromNoti(ctx, roomId, postId, true);
				break;
			case 4 :
				ChatNavigator.getInstance().openSocialPost(ctx, postId, roomId);
				break;
			case 5 :
			case 6 :
			case 7 :
				ChatNavigator.getInstance().openSocialMembers(ctx, roomId, true);
				break;
			case 99 :
				ChatNavigator.getInstance().openSocialNotification(ctx, roomId);
				// Type 99 returns early, so it skips resetState and leaves the stored last tab
				// unchanged.
				return;
			default :
				break;
		}
		AlarmNotifier.resetState();
		// Every other type, unknown ones included, resets AlarmNotifier and stores 3 as the main
		// screen's last tab.
		PrefManager.getInstance().putInt(ctx, "MessangerMain.lastTab", 3);
	}

	public static void openRoomFromPush(final String callerId) {
		AlarmNotifier.callerId = callerId;
		final Context ctx = SessionManager.getContext();
		final KeyguardManager keyMgr = (KeyguardManager)ctx.getSystemService(Context.KEYGUARD_SERVICE);
		// On a locked screen only the popup activity starts, in a new task and flagged as not
		// user-initiated.
		if (keyMgr.inKeyguardRestrictedInputMode()) {
			final Intent intent = new Intent(ctx, MvoipPopupActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			ctx.startActivity(intent);
		} else {
			// 재 로그인 시도
			if (!RensaFenApplication.isLoggedIn) {
				MyInfoDatabaseHelper dbHelper = new MyInfoDatabaseHelper(ctx);
				final boolean isLoad = dbHelper.loadMyInfo();
				dbHelper.close();
				final boolean hasDevId = PrefManager.getInstance().isInstalled(ctx);
				if (isLoad || hasDevId) {
					RensaFenApplication.isLoggedIn = true;
				}
			}
			if (!AlarmNotifier.popupOpen || !RensaFenApplication.isLoggedIn) {
				// Unlike onResume, this path starts the main screen with an empty intent, so no
				// push extras reach it.
				final Intent i = new Intent();
				i.setClass(SessionManager.getContext(), RensaFen.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(i);
			} else {
				FileManager.clearAllFileCache();
				if (DataContainer.findRoom(AlarmNotifier.callerId) == null && !AlarmNotifier.callerId.contains("_")) {
					DataRoom room = SessionManager.getConnection().createOneChatRoom(AlarmNotifier.callerId);
					SessionManager.getConnection().saveRoom(room);
					DataContainer.addRoom(room);
				}
				ChatNavigator.getInstance().openChatRoomNewTask(ctx, AlarmNotifier.callerId, true);
			}
		}
	}

}
