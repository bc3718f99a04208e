/*
 * Broadcast receiver that routes actions to the post editor: it hides a visible sticker panel,
 * forwards a finished post or reply number to the activity handler as message 2, and removes
 * dialog 100 when a name list completes.
 */
package kr.co.rensafen.social.ui.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.social.ui.data.SocialDataStore;

/**
 * Handles messages sent to the broadcast receiver.
 */
class PostEventReceiver extends BroadcastReceiver {

	final SocialPostActivity activity;

	PostEventReceiver(final SocialPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			if (action.equals(EventNames.emoticonToggleToHide)) {
				if (activity.stickerShown) {
					activity.toggleStickerPanel();
				}
			} else if (action.equals(EventNames.socialPostWriteComplete)) {

				// -10000 is the fallback when the intent has no "result" extra, and it is passed
				// to the handler unchanged as the message's first argument.
				int result = intent.getIntExtra("result", -10000);

				final int postNumber = result;

				Message m = activity.handler.obtainMessage(2, postNumber, 0);
				activity.handler.sendMessage(m);

				// Only the post-complete path clears the shared search text; the reply path leaves
				// it.
				SocialDataStore.lastSearchText = "";

			} else if (action.equals(EventNames.socialPostWriteReplyComplete)) {

				int replyNumber = intent.getIntExtra("replyNumber", -10000);

				final int replyPostNumber = replyNumber;

				Message m = activity.handler.obtainMessage(2, replyPostNumber, 0);
				activity.handler.sendMessage(m);
			} else if (action.equals(EventNames.nameListComplete)) {
				activity.removeDialog(100);
			}
		}
	}

}
