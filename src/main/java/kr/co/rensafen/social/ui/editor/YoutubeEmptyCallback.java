/*
 * A result callback whose onResult is empty, so any result passed to it is ignored.
 */
package kr.co.rensafen.social.ui.editor;

import kr.co.rensafen.social.controller.ResultCallback;

class YoutubeEmptyCallback implements ResultCallback {

    private final SocialPostAttachmentYoutube activity;
    
    YoutubeEmptyCallback(SocialPostAttachmentYoutube activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResult(int requestCode, Object body, Object argument) {
    }

}
