/*
 * Finishes the held activity when the title layer reports action 3 and ignores every other action.
 */
package kr.co.rensafen.social.ui.editor;

import kr.co.rensafen.ui.TitleLayer;

class YoutubeTitleListener implements TitleLayer.ActionListener {

    private final SocialPostAttachmentYoutube activity;
    
    YoutubeTitleListener(SocialPostAttachmentYoutube activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAction(int action, Object args) {
        switch (action) {
        case 3:
            activity.finish();
            break;

        default:
            break;
        }
    }

}
