/*
 * When the length filter reports its limit, asks the activity to show its size error.
 */
package kr.co.rensafen.social.ui.editor;

import kr.co.rensafen.library.LengthLimitFilter;

class PostUpdateListener implements LengthLimitFilter.LimitListener {

    private final SocialPostActivity activity;

    PostUpdateListener(SocialPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLimitReached() {
        activity.showSizeError();
    }

}
