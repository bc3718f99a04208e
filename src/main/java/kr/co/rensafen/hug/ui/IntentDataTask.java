/*
 * Background task that sends the video behind the result intent's data URI as a video action,
 * tagged with the gallery's source tag. Once execute returns, it posts a DismissDialogTask to the
 * UI thread so the progress dialog closes and the gallery finishes.
 */
package kr.co.rensafen.hug.ui;

import android.content.Intent;

import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHubListener;

class IntentDataTask implements Runnable {
	final ChatRoomHugAttachmentGallery gallery;

	private final Intent intent;

	IntentDataTask(ChatRoomHugAttachmentGallery gallery, Intent intent) {
		this.gallery = gallery;
		this.intent = intent;
	}

	@Override
	public void run() {
		HugAction.VideoHugAction action = new HugAction.VideoHugAction(intent.getData(), gallery.sourceTag, new ChatRoomHubListener(null));
		action.execute(true);
		gallery.runOnUiThread(new DismissDialogTask(this));
	}

}
