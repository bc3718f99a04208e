/*
 * Routes broadcast actions to MessengerMain. The three multi-device list edit events schedule a
 * dialog one second later through the activity's handler. Chat room deletion, club invite refusal,
 * proximity toggles and main UI control intents call the matching activity methods directly, and
 * any other or null action is ignored.
 */
package kr.co.rensafen.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;

class MessengerBroadcastReceiver extends BroadcastReceiver {
	final MessengerMain activity;
	
	MessengerBroadcastReceiver(MessengerMain activity) {
		this.activity = activity;
	}
	
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if (action != null) {
			if (action.equals(EventNames.editMultiDeviceListSdo) ||
				action.equals(EventNames.editMultiDeviceListSdn) ||
				action.equals(EventNames.editMultiDeviceListSdr)) {
				Message msg = new Message();
				// what 1 with arg1 2012 is the shape MessengerMainHandler turns into
				// showDialog(2012), with the intent's msg text in the bundle.
				msg.what = 1;
				msg.obj = intent.getStringExtra("msg");
				msg.arg1 = 2012;
				activity.handler.sendMessageDelayed(msg, 1000);
			} else if (action.equals(EventNames.chatRoomDeleteRoom)) {
				activity.refreshChatTab();
			} else if (action.equals(EventNames.socialRoomInfoInviteRefuse)) {
				activity.refreshClubTab();
			} else if (action.equals(EventNames.mvoipSensor)) {
				DebugLog.error("MessengerMain", "TicTocAction.MVOIP_SENSOR");
				boolean isShow = intent.getBooleanExtra("toggle", false);
				if (isShow) {
					activity.showMvoipScreen();
				} else {
					activity.hideMvoipScreen();
					// After hiding, restoring the window and the sensor overlay is posted to the
					// UI thread through ShowWindowRunnable.
					activity.runOnUiThread(new ShowWindowRunnable(this));
				}
			} else if (action.equals(EventNames.mainUiControl)) {
				if (intent != null) {
					activity.handleIntentAction(intent);
				}
			}
		}
	}
}
