/*
 * Debug task that loads stamp data through StampManager, registering a logging listener before
 * initIfNeeded is called with the application context.
 */
package kr.co.rensafen.sticker.app;

import kr.co.rensafen.sticker.model2.StampManager;

class LoadStickersRunnable implements Runnable {
    final TestSelfSticker.StickerTestMenu menu;

    LoadStickersRunnable(TestSelfSticker.StickerTestMenu menu) {
        this.menu = menu;
    }

    public void run() {
        StampManager.getInstance().setListener(new StickerLoadListener(this));
        StampManager.getInstance().initIfNeeded(this.menu.parent.getApplicationContext());
    }
}
