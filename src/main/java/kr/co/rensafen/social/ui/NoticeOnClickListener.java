/*
 * Confirms marking a post as notice. The post comes from the search list at construction. A click
 * shows loading, sets the state to 1, queues updatePost with NoticeOnClickCallback and dismisses
 * the dialog.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.data.SocialPost;

class NoticeOnClickListener implements View.OnClickListener {
    private final MessageDialog dialog;
    final SocialSearchPostActivity activity;
    final SocialPost post;

    NoticeOnClickListener(SocialSearchPostActivity activity, int postId, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
        post = (SocialPost) activity.searchList.search(postId);
    }

    @Override
    public void onClick(View v) {
        activity.showLoading();
        // Set before the request. NoticeOnClickCallback puts it back to 0 if the update fails.
        post.setState(1);
        SocialTaskQueue.updatePost(post, new NoticeOnClickCallback(this));
        dialog.dismiss();
    }
}
