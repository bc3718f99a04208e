/*
 * Debug task that wipes stored self stickers in three places, in this order: the stickers in the
 * session connection's store, the sticker cache, and the self-sticker manager's state.
 */
package kr.co.rensafen.sticker.app;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.selfsticker.SelfStickerManager;
import kr.co.rensafen.selfsticker.StickerCache;

class CacheResetRunnable implements Runnable {
    final TestSelfSticker.DbTestMenu menu;

    CacheResetRunnable(TestSelfSticker.DbTestMenu menu) {
        this.menu = menu;
    }

    public void run() {
        SessionManager.getConnection().clearStickers();
        StickerCache.clearCache();
        SelfStickerManager.getInstance().clear();
    }
}
