/*
 * Result callback for registering a post as a notice. Code 0 posts a success toast to the UI
 * thread and refreshes the list. Any other code returns the post to state 0, asks the main view to
 * load more and shows an error toast.
 */
package kr.co.rensafen.social.ui.widget;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.ui.MessageDispatcher;

class PostRegisterCallback implements ResultCallback {

    final PostRegisterListener outer;

    private final SocialPost post;

    PostRegisterCallback(PostRegisterListener listener, SocialPost post) {
        this.outer = listener;
        this.post = post;
    }

    @Override
    public void onResult(int resultCode, Object data, Object extra) {
        if (resultCode == 0) {
            outer.outer.main.runOnUiThread(new RegistrationSuccessToast(this));
            outer.outer.startRefresh();
            return;
        }

        // This undoes the state 1 that PostRegisterListener set before queuing the update.
        post.setState(0);
        outer.outer.notifyMainLoadMore();
        MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
    }
}
