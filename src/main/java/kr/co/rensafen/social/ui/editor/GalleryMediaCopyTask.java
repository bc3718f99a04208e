/*
 * Background runnable that sends the intent's data URI as a VideoHugAction to each chat id held by
 * the gallery activity. It then posts the finish step to the UI thread.
 */
package kr.co.rensafen.social.ui.editor;

import android.content.Intent;

import kr.co.rensafen.hug.message.HugAction.VideoHugAction;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHubListener;

class GalleryMediaCopyTask implements Runnable {
	final SocialPostAttachmentGallery galleryActivity;
	private final Intent intent;

	GalleryMediaCopyTask(SocialPostAttachmentGallery galleryActivity, Intent intent) {
		this.galleryActivity = galleryActivity;
		this.intent = intent;
	}

	@Override
	public void run() {
		for (String cid : galleryActivity.chatIds) {
			VideoHugAction action = new VideoHugAction(intent.getData(), cid, new ChatRoomHubListener(null));
			action.execute(true);
		}

		// With an empty chatIds list nothing is sent, but the finish runnable is still posted.
		galleryActivity.runOnUiThread(new GalleryCopyFinishedRunnable(this));
	}
}
