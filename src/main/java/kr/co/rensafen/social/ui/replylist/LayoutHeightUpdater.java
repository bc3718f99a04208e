/*
 * Runnable that resizes the list activity's footers: padding to 20 dp converted to pixels, divider
 * to 2 pixels.
 */
package kr.co.rensafen.social.ui.replylist;

import kr.co.rensafen.library.ViewUtils;

class LayoutHeightUpdater implements Runnable {
    
    final SocialReplyListActivity listActivity;

    LayoutHeightUpdater(SocialReplyListActivity activity) {
        listActivity = activity;
    }

    @Override
    public void run() {
        // A view or layout params that is null is skipped rather than dereferenced, so either
        // footer may be absent.
        if (listActivity.footerPadding != null && listActivity.footerPadding.getLayoutParams() != null) {
            listActivity.footerPadding.getLayoutParams().height = ViewUtils.dpToPx(listActivity, 20);
        }
        if (listActivity.footerDivider != null && listActivity.footerDivider.getLayoutParams() != null) {
            listActivity.footerDivider.getLayoutParams().height = 2;
        }
    }
}
