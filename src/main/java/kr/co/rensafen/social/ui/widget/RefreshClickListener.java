/*
 * Click listener that opens the reply list for the stored notice post id, passing the flags false,
 * false and true.
 */
package kr.co.rensafen.social.ui.widget;

import android.view.View;

import kr.co.rensafen.social.ui.data.SocialDataStore;

class RefreshClickListener implements View.OnClickListener {

    final SocialNewsFragment outer;

    RefreshClickListener(SocialNewsFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onClick(View view) {
        outer.openReplyList(SocialDataStore.noticePostId, false, false, true);
    }
}
