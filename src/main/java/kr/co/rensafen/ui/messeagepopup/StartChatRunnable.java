/*
 * Delayed tail of the sticker popup's go-to-chat action: starts the prepared intent, broadcasts
 * action 1010 on EventNames.messagePopup so the message popup closes, then finishes the sticker
 * popup.
 */
package kr.co.rensafen.ui.messeagepopup;

import android.content.Intent;

import kr.co.rensafen.EventNames;

class StartChatRunnable implements Runnable {
	StartChatRunnable(MessagePopupStickerActivity activity,
			Intent intent) {
		super();
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run() {
		activity.startActivity(intent);
		final Intent closeIntent = new Intent(EventNames.messagePopup);
		closeIntent.putExtra("action", 1010);
		activity.sendBroadcast(closeIntent);
		activity.finish();
	}

	final MessagePopupStickerActivity activity;
	private final Intent intent;
}
