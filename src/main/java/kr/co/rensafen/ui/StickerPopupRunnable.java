/*
 * Opens MessagePopupStickerActivity for a message, then broadcasts the stickerPopup event with
 * action 1011 and the same message under mMsg.
 */
package kr.co.rensafen.ui;

import android.content.Context;
import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.messeagepopup.MessagePopupStickerActivity;

class StickerPopupRunnable implements Runnable {
	private final Context context;
	private final DataMessage message;
	
	StickerPopupRunnable(Context context, DataMessage message) {
		this.context = context;
		this.message = message;
	}
	
	public void run() {
		Intent popup = new Intent(context, MessagePopupStickerActivity.class);
		// NEW_TASK allows starting from a context that is not an activity, and NO_USER_ACTION
		// keeps the current activity from getting onUserLeaveHint for this launch.
		popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		popup.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		popup.putExtra("mMsg", message);
		context.startActivity(popup);
		Intent event = new Intent(EventNames.stickerPopup);
		event.putExtra("action", 1011);
		event.putExtra("mMsg", message);
		context.sendBroadcast(event);
	}
}
