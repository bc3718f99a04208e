/*
 * Confirms making a post the notice: it shows loading, sets the post state to 1, and queues
 * updatePost with a NoticeOnCallback that finishes the work.
 */
package kr.co.rensafen.social.ui.replylist;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;

class NoticeOnClickListener implements View.OnClickListener {

	final SocialReplyListActivity activity;
	private final MessageDialog dialog;
	final SocialPost post;

	NoticeOnClickListener(SocialReplyListActivity activity, int postId,
			MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
		// The post is resolved once, when the listener is built, from the store's search results
		// by id.
		post = SocialDataStore.getSearchResult(postId);
	}

	@Override
	public void onClick(View v) {
		activity.showLoading();
		post.setState( 1 );
		// The dialog closes right after the request is queued. It does not wait for the result.
		SocialTaskQueue.updatePost( post, new NoticeOnCallback(this) );
		dialog.dismiss();
	}
}
