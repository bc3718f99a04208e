/*
 * Debug task for the database test menu; it fetches every sticker from the session connection and
 * builds the toast text by concatenating the list's size with an empty string.
 */
package kr.co.rensafen.sticker.app;

import android.widget.Toast;

import java.util.List;

import kr.co.rensafen.client.api.SessionManager;

/**
 * Shows the number of stored self stickers as a short toast.
 */
class ShowListSizeRunnable implements Runnable {
    final TestSelfSticker.DbTestMenu menu;

    ShowListSizeRunnable(TestSelfSticker.DbTestMenu menu) {
        this.menu = menu;
    }

    public void run() {
        List stickers = SessionManager.getConnection().getAllStickers();
        Toast.makeText(this.menu.parent.getApplicationContext(), "" + stickers.size(), Toast.LENGTH_SHORT).show();
    }
}
