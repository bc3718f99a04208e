package kr.co.rensafen.sticker.app;

import kr.co.rensafen.sticker.gl.GLRootView;

/**
 * Prepares the edit state, marks rendering ready, and requests a redraw.
 */
class RefreshRenderRunnable implements Runnable {
    final StickerEditPage page;

    RefreshRenderRunnable(StickerEditPage page) {
        this.page = page;
    }

    public void run() {
        this.page.showProgress();
        // capturing is set only after showProgress returns, and before the renderer refreshes.
        this.page.capturing = true;
        GLRootView rootView = this.page.activity.getRootView();
        this.page.renderer.refresh();
        rootView.requestRender();
    }
}
