/*
 * Debug task that asks the session connection whether sticker server id 300 is stored and shows
 * the answer as a short toast.
 */
package kr.co.rensafen.sticker.app;

import android.widget.Toast;

import kr.co.rensafen.client.api.SessionManager;

class ShowExistsRunnable implements Runnable {
    final TestSelfSticker.DbTestMenu menu;

    ShowExistsRunnable(TestSelfSticker.DbTestMenu menu) {
        this.menu = menu;
    }

    public void run() {
        boolean exists = SessionManager.getConnection().hasStickerServerId(300);
        Toast.makeText(this.menu.parent.getApplicationContext(), " " + 300 + " is " + (exists ? "exist" : "not exist"), Toast.LENGTH_SHORT).show();
    }
}
