/*
 * Result callback for deregistering a notice post. On success it posts a toast to the UI thread,
 * clears the stored notice id and refreshes the list. On failure it puts the post back into state
 * 1, asks the main view to load more and shows an error toast.
 */
package kr.co.rensafen.social.ui.widget;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.ui.MessageDispatcher;

class PostDeregisterListener implements ResultCallback {

    final SocialNewsFragment outer;

    private final SocialPost post;

    PostDeregisterListener(SocialNewsFragment fragment, SocialPost post) {
        this.outer = fragment;
        this.post = post;
    }

    @Override
    public void onResult(int errorCode, Object errorObj, Object errorMsg) {
        if (errorCode == 0) {
            outer.main.runOnUiThread(new DeregistrationToast(this));
            // As an int, 0xFFFFFFFF equals -1.
            SocialDataStore.noticePostId = 0xFFFFFFFF;
            outer.startRefresh();
            return;
        }

        post.setState(1);
        outer.notifyMainLoadMore();
        MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
    }
}
