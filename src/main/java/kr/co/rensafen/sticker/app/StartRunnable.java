/*
 * Task that, when run, starts the sticker test menu's upload test.
 */
package kr.co.rensafen.sticker.app;

class StartRunnable implements Runnable {
    final TestSelfSticker.StickerTestMenu menu;

    StartRunnable(TestSelfSticker.StickerTestMenu menu) {
        this.menu = menu;
    }

    public void run() {
        this.menu.uploadTest();
    }
}
