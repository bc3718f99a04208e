/*
 * Toggles the notice body when run: it expands when the controller layout is gone and otherwise
 * collapses to the measured height.
 */
package kr.co.rensafen.chat.widget;

import android.view.View;

class NoticeLayoutUpdater implements Runnable {
    final ChatNoticeView notice;

    NoticeLayoutUpdater(ChatNoticeView notice) {
        this.notice = notice;
    }

    @Override
    public void run() {
        if (notice.controllerLayout.getVisibility() == View.GONE) {
            notice.expandContent();
        } else {
            notice.collapseContent();
        }
    }
}
