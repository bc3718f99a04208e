/*
 * On device boot, re-shows a status-bar notification for the last unread message when unread
 * badges exist and that message came from someone else, then forces a reconnect. Contact auto-sync
 * is scheduled on every broadcast this receiver gets, boot or not.
 */
package kr.co.rensafen.ui.br;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.controller.ContactSyncManager;
import kr.co.rensafen.client.controller.ReconnectManager;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

public class BootBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		int unreadCount;
		// Only the boot action runs the notification and reconnect steps; any other action goes
		// straight to scheduling contact sync.
		if( intent.getAction().equals( "android.intent.action.BOOT_COMPLETED" ) ) {
			DebugLog.debug("TictocBoot", intent.getAction());
			unreadCount = DataContainer.getTotalBadgeCount();
			if(unreadCount != 0) {
				DebugLog.debug("TictocBoot", "getTotalBadgeCount: " + DataContainer.getTotalBadgeCount());
				if(DataContainer.lastUnreadMessage != null) {
					DataMessage msg = DataContainer.lastUnreadMessage;
					DebugLog.debug("TictocBoot", "lastUnreadMessage: " + msg.toString());
					// Skips the notification when the sender's id equals the user's own, so a
					// message the user sent last is never re-notified.
					if(!DataContainer.getMyUsn().equals(msg.getSenderUsn())) {
						AlarmNotifier.getInstance().notifyMessage(context, msg);
						DebugLog.debug("TictocBoot", "showNotifyStatusBar:");
					}
				}
			}
			// 무조건 부팅하면 접속 한번한다.
			DebugLog.logToFile("reconnect request", "forced:true BootBroadcastReceiver.onReceive()");
			DebugLog.error("onReceive", "reconnect forced:true");
			ReconnectManager.getInstance().reconnect(true);
		}
		// Sits outside the boot check, so it runs for whatever action was delivered.
		ContactSyncManager.scheduleAutoSync(context);
	}
}
