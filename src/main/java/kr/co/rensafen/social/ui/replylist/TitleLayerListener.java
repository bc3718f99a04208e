/*
 * Title bar action listener that finishes the media detail activity when the action id is 2 and
 * ignores every other action.
 */
package kr.co.rensafen.social.ui.replylist;

import kr.co.rensafen.ui.TitleLayer;

class TitleLayerListener implements TitleLayer.ActionListener {
    final SocialReplyMediaDetailActivity detailActivity;

    TitleLayerListener(SocialReplyMediaDetailActivity activity) {
        detailActivity = activity;
    }

    @Override
    public void onAction(int actionId, Object data) {
        if (actionId == 2) {
            detailActivity.finish();
        }
    }
}
