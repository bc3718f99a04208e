/*
 * Confirms turning off a post's notice flag. The post is looked up from the search list at
 * construction. A click shows loading, sets the post's state to 0, queues updatePost and dismisses
 * the dialog.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.data.SocialPost;

class NoticeOffClickListener implements View.OnClickListener {
    final SocialSearchPostActivity activity;
    private final MessageDialog dialog;
    final SocialPost post;

    NoticeOffClickListener(SocialSearchPostActivity activity, int postId, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
        post = (SocialPost) activity.searchList.search(postId);
    }

    @Override
    public void onClick(View v) {
        activity.showLoading();
        // The post is changed in place before the request is sent, not after the result arrives.
        post.setState(0);
        SocialTaskQueue.updatePost(post, new NoticeOffClickCallback(this));
        dialog.dismiss();
    }
}
