/*
 * Confirms deletion of one search-result post. The post is resolved from the activity's search
 * list when the listener is built. A click shows loading, queues the delete with a
 * DeletePostResultCallback, then dismisses the dialog.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.data.SocialPost;

class DeletePostClickListener implements View.OnClickListener {
    final SocialSearchPostActivity activity;
    private final MessageDialog dialog;
    private final int postId;
    final SocialPost post;

    DeletePostClickListener(SocialSearchPostActivity activity, int postId, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
        this.postId = postId;
        // Looked up once here, so the click deletes whatever object held postId when the listener
        // was created.
        post = (SocialPost) activity.searchList.search(postId);
    }

    @Override
    public void onClick(View v) {
        activity.showLoading();
        SocialTaskQueue.deletePost(post, new DeletePostResultCallback(this, postId));
        dialog.dismiss();
    }
}
