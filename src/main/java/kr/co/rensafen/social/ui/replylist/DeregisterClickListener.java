/*
 * Confirm-button handler that sets the post's state to 0, queues an update of that post with a
 * DeregisterCallback, then dismisses the dialog.
 */
package kr.co.rensafen.social.ui.replylist;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;

class DeregisterClickListener implements View.OnClickListener {
	
	final SocialPost post;
	
	final SocialReplyListActivity activity;
	
	private final MessageDialog dialog;
	
	DeregisterClickListener(SocialReplyListActivity activity, int id, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
		post = SocialDataStore.getSearchResult(id);
	}

	@Override
	public void onClick(View v) {
		activity.showLoading();
		// The state is changed on the held post before the update is queued, and
		// DeregisterCallback does not reset it when the request fails.
		post.setState(0);
		SocialTaskQueue.updatePost(post, new DeregisterCallback(this));
		dialog.dismiss();
	}

}
