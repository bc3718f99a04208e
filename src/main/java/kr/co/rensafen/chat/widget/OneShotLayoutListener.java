/*
 * On the first global layout after registration, has the notice record its collapsed text height,
 * then removes itself so later layouts do not measure again. Removal errors are printed and
 * ignored.
 */
package kr.co.rensafen.chat.widget;

import android.view.ViewTreeObserver;

class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ChatNoticeView notice;
    private final ViewTreeObserver observer;

    OneShotLayoutListener(ChatNoticeView notice, ViewTreeObserver observer) {
        this.notice = notice;
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout() {
        notice.measureContentHeight();

        try {
            observer.removeGlobalOnLayoutListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
