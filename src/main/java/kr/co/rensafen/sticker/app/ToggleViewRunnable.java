package kr.co.rensafen.sticker.app;

import android.view.View;

/**
 * Shows or hides the bottom layer; true hides it with GONE, false shows it.
 */
class ToggleViewRunnable implements Runnable {
    final StickerEditPage page;

    private final boolean hide;

    ToggleViewRunnable(StickerEditPage page, boolean hide) {
        this.page = page;
        this.hide = hide;
    }

    public void run() {
        if (this.hide) {
            this.page.bottomLayer.setVisibility(View.GONE);
            return;
        }
        this.page.bottomLayer.setVisibility(View.VISIBLE);
    }
}
