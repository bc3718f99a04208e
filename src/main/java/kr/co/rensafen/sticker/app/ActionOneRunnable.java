/*
 * Task that, when run, has the sticker test menu download a sticker.
 */
package kr.co.rensafen.sticker.app;

class ActionOneRunnable implements Runnable {
    final TestSelfSticker.StickerTestMenu menu;

    ActionOneRunnable(TestSelfSticker.StickerTestMenu menu) {
        this.menu = menu;
    }

    public void run() {
        this.menu.downloadSticker();
    }
}
