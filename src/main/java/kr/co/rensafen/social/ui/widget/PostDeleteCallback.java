/*
 * Result callback for a post deletion. Error code 0 refreshes the news list and shows a success
 * toast; any other code asks the main view to load more and shows a failure toast.
 */
package kr.co.rensafen.social.ui.widget;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class PostDeleteCallback implements ResultCallback {

    final PostDeleteListener outer;

    PostDeleteCallback(PostDeleteListener listener) {
        this.outer = listener;
    }

    @Override
    public void onResult(int errorCode, Object data, Object extra) {
        if (errorCode == 0) {
            outer.outer.startRefresh();
            MessageDispatcher.showToastRes(R.string.social_delete_post_success, Toast.LENGTH_SHORT);
        } else {
            outer.outer.notifyMainLoadMore();
            MessageDispatcher.showToastRes(R.string.deleting_failed, Toast.LENGTH_SHORT);
        }
    }
}
