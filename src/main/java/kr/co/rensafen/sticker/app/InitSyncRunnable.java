/*
 * Debug task that writes false to the selfsticker.init.sync preference through the session
 * context, clearing the stored initial-sync flag.
 */
package kr.co.rensafen.sticker.app;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PrefManager;

class InitSyncRunnable implements Runnable {
    final TestSelfSticker.DbTestMenu menu;

    InitSyncRunnable(TestSelfSticker.DbTestMenu menu) {
        this.menu = menu;
    }

    public void run() {
        PrefManager.getInstance().putBoolean(SessionManager.getContext(), "selfsticker.init.sync", false);
    }
}
