package kr.co.rensafen.sticker.app;

import android.view.View;

/**
 * Runnable that applies a visibility flag, fixed at construction, to the page's delete button.
 */
class VisibilityRunnable implements Runnable {
    final StickerEditPage page;

    private final boolean visible;

    VisibilityRunnable(StickerEditPage page, boolean visible) {
        this.page = page;
        this.visible = visible;
    }

    public void run() {
        // A null delete button is skipped, so this can run before the button exists.
        if (this.page.deleteButton != null) {
            // Hiding uses GONE, so it also removes the button from layout.
            this.page.deleteButton.setVisibility(this.visible ? View.VISIBLE : View.GONE);
        }
    }
}
