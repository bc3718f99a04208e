package kr.co.rensafen.social.ui.replylist;

import kr.co.rensafen.library.ViewUtils;

class LayoutHeightUpdater implements Runnable {
    
    final SocialReplyListActivity listActivity;

    LayoutHeightUpdater(SocialReplyListActivity activity) {
        listActivity = activity;
    }

    @Override
    public void run() {
        // Views or layout params that are still null are skipped.
        if (listActivity.headerLayout != null && listActivity.headerLayout.getLayoutParams() != null) {
            // The header gets 20 dp converted to pixels, while the divider below gets 2 raw
            // pixels.
            listActivity.headerLayout.getLayoutParams().height = ViewUtils.toPx(listActivity, 20);
        }
        if (listActivity.dividerView != null && listActivity.dividerView.getLayoutParams() != null) {
            listActivity.dividerView.getLayoutParams().height = 2;
        }
    }
}
