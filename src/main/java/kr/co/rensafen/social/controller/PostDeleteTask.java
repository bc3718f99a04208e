/*
 * Deletes a post through the social API and, on success, clears it from local social data. refresh
 * then reports the stored code to the optional callback and broadcasts the outcome. resultCode is
 * the only state shared between the two, so refresh reports -1 unless isEnabled has already stored
 * a code.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.MessageDispatcher;

class PostDeleteTask extends BaseNamedItem {
    SocialPost post;
    ResultCallback callback = null;
    /**
     * Remains -1 when the API returns null, so both the cleanup and the success broadcast are
     * skipped.
     */
    int resultCode = -1;
    
    public PostDeleteTask(SocialPost post, ResultCallback callback) {
        this.post = post;
        this.callback = callback;
    }

    @Override
    public boolean isEnabled() {
        String html = SocialApi.getInstance().deletePost(post.getPostId());

        if (html != null) {
            resultCode = SocialJsonParser.parseReturnCode(html);
        }
        if (resultCode == 0) {
            // If the deleted post is the current notice post, the stored notice id is reset to -1.
            if (post != null && post.getPostId() == SocialDataStore.noticePostId) {
                SocialDataStore.noticePostId = -1;
            }
            SocialDataStore.removeSearchResult(post);
            ControllerDispatcher.submitPairCount(post.getPostId(), post.getRoomId());
        }
        return false;
    }
    
    @Override
    public void refresh() {
        if(callback != null) {
            callback.onResult(resultCode, post, null);
        }
        // The broadcast treats only code 0 as success, and it is sent whether or not a callback
        // exists.
        MessageDispatcher.sendResultBroadcast(post, resultCode == 0);
    }
}
