/*
 * Handles the result of turning the notice flag off from the post menu, in the same way as the
 * dialog path. Loading is hidden first. Then success clears the stored notice id and shows a
 * toast, -4 reports a missing post, and anything else a generic failure.
 */
package kr.co.rensafen.social.ui;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.MessageDispatcher;

class NoticeOffMenuCallback implements ResultCallback {
    final PostMenuItemListener owner;

    NoticeOffMenuCallback(PostMenuItemListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int status, Object result, Object extra) {
        owner.activity.hideLoading();
        if (status == 0) {
            // -1 clears the stored notice id that a successful notice-on writes into noticePostId.
            SocialDataStore.noticePostId = -1;
            MessageDispatcher.showToast(
                    R.string.social_post_list_notice_deregistration_success,
                    Toast.LENGTH_SHORT);
        } else if (status == -4) {
            // Failure leaves the post at the state 0 that PostMenuItemListener set before the
            // request.
            MessageDispatcher.showToastRes(R.string.post_not_exist,
                    Toast.LENGTH_SHORT);
        } else {
            MessageDispatcher.showToastRes(R.string.request_failed,
                    Toast.LENGTH_SHORT);
        }
    }
}
