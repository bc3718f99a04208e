/*
 * Sets the activity list view's movable area to the given view's layout width, or to 50 dp in
 * pixels when that view has no layout parameters yet; nothing happens without a list view.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

import kr.co.rensafen.library.ViewUtils;

class StickerOrderMovableAreaRunnable implements Runnable {

    private final View view;
    final StickerOrderActivity activity;

    StickerOrderMovableAreaRunnable(final StickerOrderActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        if (this.activity.listView != null) {
            if (this.view.getLayoutParams() != null) {
                // The width may be a LayoutParams constant, such as MATCH_PARENT (-1) or
                // WRAP_CONTENT (-2), rather than a pixel count, and it is passed on unchanged.
                this.activity.listView.setMovableArea(this.view.getLayoutParams().width);
            } else {
                this.activity.listView.setMovableArea(ViewUtils.dpToPx(this.activity, 50));
            }
        }
    }

}
