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
        this.page.prepareEdit();
        // renderReady is set only after prepareEdit returns, and before the renderer refreshes.
        this.page.renderReady = true;
        GLRootView rootView = this.page.activity.getGlRootView();
        this.page.renderer.refresh();
        rootView.requestRender();
    }
}
