/*
 * Dialog result callback for registering a notice. Code 1 notifies the main view, marks the post
 * state 1, queues the update with a PostRegisterCallback and closes the dialog. Code 2 only closes
 * it, and other codes do nothing.
 */
package kr.co.rensafen.social.ui.widget;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.data.SocialPost;

class PostRegisterListener implements ResultCallback {

    final SocialNewsFragment outer;

    private final SocialPost post;

    PostRegisterListener(SocialNewsFragment fragment, SocialPost post) {
        this.outer = fragment;
        this.post = post;
    }

    @Override
    public void onResult(int resultCode, Object resultObj, Object extra) {
        switch (resultCode) {
            case 1:
                outer.notifyMainRefresh();
                // The state is set before the update is queued, and PostRegisterCallback sets it
                // back to 0 if the request fails.
                post.setState(1);
                SocialTaskQueue.updatePost(post, new PostRegisterCallback(this, post));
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
