/*
 * Handles the result of marking a post as notice from the confirm dialog. Loading is hidden first.
 * Success shows the registration toast. On any failure the post's state is set back to 0, and a
 * toast gives the reason.
 */
package kr.co.rensafen.social.ui;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.MessageDispatcher;

class NoticeOnClickCallback implements ResultCallback {
    final NoticeOnClickListener owner;

    NoticeOnClickCallback(NoticeOnClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int status, Object result, Object extra) {
        owner.activity.hideLoading();
        if (status == 0) {
            // Success stores this post's id in noticePostId. Notice-off results reset it to -1.
            SocialDataStore.noticePostId = owner.post.getPostId();
            MessageDispatcher.showToast(
                    R.string.social_post_list_notice_registration_success,
                    Toast.LENGTH_SHORT);
        } else {
            // Reverts the state 1 that NoticeOnClickListener set before sending, so a failed
            // request does not leave the post marked.
            owner.post.setState(0);
            if (status == -4) {
                MessageDispatcher.showToastRes(R.string.post_not_exist,
                        Toast.LENGTH_SHORT);
            } else {
                MessageDispatcher.showToastRes(R.string.request_failed,
                        Toast.LENGTH_SHORT);
            }
        }
    }
}
