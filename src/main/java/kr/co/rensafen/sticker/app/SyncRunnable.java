/*
 * Debug task run from the sticker test menu; each run calls startSync on the StickerSyncManager
 * singleton, with nothing returned or checked.
 */
package kr.co.rensafen.sticker.app;

import kr.co.rensafen.selfsticker.StickerSyncManager;

/**
 * Starts a self-sticker sync with the server.
 */
class SyncRunnable implements Runnable {
    final TestSelfSticker.StickerTestMenu menu;

    SyncRunnable(TestSelfSticker.StickerTestMenu menu) {
        this.menu = menu;
    }

    public void run() {
        StickerSyncManager.getInstance().startSync();
    }
}
