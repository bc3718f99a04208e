/*
 * Receiver for sticker popup broadcasts. Every broadcast must carry an "mMsg" message, whose
 * sender name and sticker are read before the action is checked, so the activity's sticker is
 * replaced even on 1010. Action 1011 refreshes the popup with the new sticker and title, and 1010
 * finishes it.
 */
package kr.co.rensafen.ui.messeagepopup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.rensafen.R;
import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.data.DataMessage;

class StickerActionReceiver extends BroadcastReceiver {
	StickerActionReceiver(MessagePopupStickerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final int action = intent.getIntExtra("action", 0);
		final DataMessage message = (DataMessage) intent
				.getSerializableExtra("mMsg");
		final String senderName = message.getName();
		activity.sticker = (Sticker) StickerManager.getInstance()
				.getStickerFromMessage(message);
		switch (action) {
		case 1011:

			// onDestroy nulls the monitor, so it is recreated before locking.
			if (activity.screenLock == null) {
				activity.screenLock = new Object();
			}

			synchronized (activity.screenLock) {
				// When "Alarm.screen" is on, which is the default, the screen is woken for 1000
				// ms.
				if (PrefManager.getInstance().getBoolean2(activity,
						"Alarm.screen", true)) {
					if (activity.wakeLock != null) {
						activity.wakeLock
								.acquire(1000L);
					}
				}
			}

			activity.updateBackground();
			if (activity.stickerView != null) {
				activity.stickerView.setSticker(activity.sticker);
			}

			// Views and instance may already be null after onDestroy, so each update is guarded.
			if (activity.titleTextView != null && MessagePopupStickerActivity.instance != null) {

				activity.titleTextView
						.setText(MessagePopupStickerActivity.instance
								.getString(R.string._st_popup_title_textview)
								+ senderName);
			}

			break;

		case 1010:
			activity.finish();
			break;

		}
	}
	
	final MessagePopupStickerActivity activity;
}
