/*
 * Handles an account-deleted event. It resets the message sender and notes whether this app's
 * package owns the top running task. It then drops the GCM registration, clears the launch-pending
 * and logged-in flags and closes the socket. Unless a launch is busy, it records the deletion in
 * preferences. When the app was in front and no launch is busy, it opens the notice screen at
 * once; otherwise a refresh job is queued with the foreground flag. The elapsed time is logged,
 * and the job always returns false.
 */
package kr.co.rensafen.client.controller;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import java.util.List;

import kr.co.rensafen.RensaFen;
import kr.co.rensafen.RensaFenApplication;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.socket.SocketManager;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.account.AccountNoticeActivity;

class AccountDeletedJob extends BaseNamedItem {

	@Override
	public boolean isEnabled() {

		long t0 = System.currentTimeMillis();

		MessageSender.reset();
		ActivityManager am = (ActivityManager) SessionManager.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(5);

		// Stays false when the task list is empty, so an empty list leads to the queued-refresh
		// path below.
		boolean foreground = false;

		if (!taskInfos.isEmpty()) {
			ComponentName topActivity = taskInfos.get(0).topActivity;
			DebugLog.error("test", "topActivity.getPackageName() :: " + topActivity.getPackageName());
			if (topActivity.getPackageName().equals(SessionManager.getContext().getPackageName())) {
				foreground = true;
			}
		}

		GCMRegistrar.unregister(SessionManager.getContext());

		RensaFen.launchPending = false;
		RensaFenApplication.isLoggedIn = false;

		SocketManager.close();
		
		DebugLog.error("_onReceiveAccountDeleted", "RensaFen.selfDelete :: " + RensaFen.launchBusy);

		// The preference flag is written only when no launch is busy; while busy, the queued
		// refresh job gets only the foreground flag.
		if (!RensaFen.launchBusy) {
			PrefManager prefManager = PrefManager.getInstance();
			prefManager.putBoolean(SessionManager.getContext(), "prefkey.account.delete", true);
		}

		if (foreground) {
			if (RensaFen.launchBusy) {
				ChatJobQueue.enqueueRefreshJob(foreground);
			} else {
				Intent intent = new Intent(SessionManager.getContext(), AccountNoticeActivity.class);
				// NEW_TASK lets the start succeed even when the SessionManager context is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("mode", 14);
				SessionManager.getContext().startActivity(intent);
			}

		} else {
			ChatJobQueue.enqueueRefreshJob(foreground);
		}

		long t1 = System.currentTimeMillis();
		DebugLog.error("_onReceiveAccountDeleted", "ThreadJob time :: " + (t1 - t0));

		return false;
	}

}
