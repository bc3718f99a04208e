/*
 * Task that, when run, has the sticker test menu show the device id.
 */
package kr.co.rensafen.sticker.app;

class ActionTwoRunnable implements Runnable {
    final TestSelfSticker.StickerTestMenu menu;

    ActionTwoRunnable(TestSelfSticker.StickerTestMenu menu) {
        this.menu = menu;
    }

    public void run() {
        this.menu.showDeviceId();
    }
}
