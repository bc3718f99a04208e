/*
 * Dialog result callback for deleting a post. Code 1 notifies the main view, queues deletion of
 * the held post with a PostDeleteCallback and closes the dialog. Code 2 only closes the dialog,
 * and other codes do nothing.
 */
package kr.co.rensafen.social.ui.widget;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.data.SocialPost;

class PostDeleteListener implements ResultCallback {

    final SocialNewsFragment outer;

    private final SocialPost post;

    PostDeleteListener(SocialNewsFragment fragment, SocialPost post) {
        this.outer = fragment;
        this.post = post;
    }

    @Override
    public void onResult(int resultCode, Object resultObj, Object callback) {
        switch (resultCode) {
            case 1:
                outer.notifyMainRefresh();
                // The outcome of the queued deletion is reported through PostDeleteCallback, which
                // refreshes the list or shows the failure toast.
                SocialTaskQueue.deletePost(post, new PostDeleteCallback(this));
                outer.removeSocialDialog();
                return;
            case 2:
                outer.removeSocialDialog();
                return;
            default:
                return;
        }
    }
}
