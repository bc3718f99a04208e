package kr.co.rensafen.sticker.app;

/**
 * Shows or hides the bottom layer; true hides it with GONE (8), false shows it (0).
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
            this.page.bottomLayer.setVisibility(8);
            return;
        }
        this.page.bottomLayer.setVisibility(0);
    }
}
