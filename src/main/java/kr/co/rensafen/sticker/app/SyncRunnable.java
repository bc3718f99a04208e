package kr.co.rensafen.sticker.app;

import kr.co.rensafen.client.api.SessionManager;

/**
 * Starts a self-sticker sync on the session connection.
 */
class SyncRunnable implements Runnable {
    final TestSelfSticker.StickerTestMenu menu;

    SyncRunnable(TestSelfSticker.StickerTestMenu menu) {
        this.menu = menu;
    }

    public void run() {
        SessionManager.getConnection().syncSelfStickers();
    }
}
