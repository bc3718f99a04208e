/*
 * Deletes the reply chosen in a dialog. The "replyPos" index from args selects the reply from the
 * list stored under the activity's postId, and deleteReply is queued. ReplyActionCallback later
 * removes that same object from the screen.
 */
package kr.co.rensafen.social.ui.replylist;

import android.os.Bundle;
import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.data.DataSocialReply;
import kr.co.rensafen.social.ui.data.DataSocialReplyList;
import kr.co.rensafen.social.ui.data.SocialDataStore;

class ReplyOpenListener implements View.OnClickListener {

	private final MessageDialog dialog;
	final SocialReplyListActivity activity;
	private final Bundle args;

	ReplyOpenListener(SocialReplyListActivity activity, Bundle args,
			MessageDialog dialog) {
		this.activity = activity;
		this.args = args;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// getInt returns 0 when "replyPos" is absent, which selects the first reply.
		int selectedPosition = args.getInt( "replyPos" );
		DataSocialReplyList replies = SocialDataStore.replyListsById.get( activity.postId );
		final DataSocialReply commentInfo = replies.get(selectedPosition);

		SocialTaskQueue.deleteReply( activity.postId, commentInfo, new ReplyActionCallback(this, commentInfo) );

		// The dialog closes as soon as the request is queued. It does not wait for the result.
		dialog.dismiss();

	}
}
