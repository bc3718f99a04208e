/*
 * Debug task that switches the parent test screen to its sticker menu.
 */
package kr.co.rensafen.sticker.app;

class ReloadRunnable implements Runnable {
    final TestSelfSticker.DbTestMenu menu;

    ReloadRunnable(TestSelfSticker.DbTestMenu menu) {
        this.menu = menu;
    }

    public void run() {
        this.menu.parent.switchMenu(this.menu.parent.stickerMenu);
    }
}
