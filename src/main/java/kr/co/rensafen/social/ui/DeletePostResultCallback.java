/*
 * Handles the outcome of a queued post delete on the search screen. The loading state is cleared
 * first in every case, and then a toast is chosen by status.
 */
package kr.co.rensafen.social.ui;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.ui.MessageDispatcher;

class DeletePostResultCallback implements ResultCallback {
    final DeletePostClickListener owner;
    private final int postId;

    DeletePostResultCallback(DeletePostClickListener owner, int postId) {
        this.owner = owner;
        this.postId = postId;
    }

    @Override
    public void onResult(int status, Object result, Object extra) {
        owner.activity.hideLoading();
        // On status 0 the post is dropped from the data store's search results if it is still
        // there, and the list is then reset and reloaded.
        if (status == 0) {
            MessageDispatcher.showToastRes(R.string.social_delete_post_success,
                    Toast.LENGTH_SHORT);
            SocialPost deleted = SocialDataStore.getSearchResult(postId);
            if (deleted != null) {
                SocialDataStore.removeSearchResult(deleted);
            }
            owner.activity.resetAndLoad();
        } else if (status == -4) {
            MessageDispatcher.showToastRes(R.string.post_not_exist,
                    Toast.LENGTH_SHORT);
        } else {
            MessageDispatcher.showToastRes(R.string.deleting_failed,
                    Toast.LENGTH_SHORT);
        }
    }
}
