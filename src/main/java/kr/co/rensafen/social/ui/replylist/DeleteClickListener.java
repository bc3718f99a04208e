/*
 * Confirm-button handler that deletes a post: it shows loading, queues the deletion with a
 * DeleteCallback that later hides loading and reports the result, then dismisses the dialog.
 */
package kr.co.rensafen.social.ui.replylist;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;

class DeleteClickListener implements View.OnClickListener {
	
	private final MessageDialog dialog;
	
	final SocialPost post;
	
	final SocialReplyListActivity activity;
	
	DeleteClickListener(SocialReplyListActivity activity, int id, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
		// The post is looked up once, at construction, from the store's search results by id.
		post = SocialDataStore.getSearchResult(id);
	}

	@Override
	public void onClick(View v) {
		activity.showLoading();
		
		SocialTaskQueue.deletePost(post, new DeleteCallback(this));
		
		dialog.dismiss();
		
		return;
	}

}
