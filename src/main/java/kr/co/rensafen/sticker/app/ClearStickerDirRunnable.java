/*
 * Debug task that deletes the stamp storage directory and everything under it, using the path
 * given by StorageDirectories.
 */
package kr.co.rensafen.sticker.app;

import java.io.File;

import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.sticker.image.ImageUtils;

class ClearStickerDirRunnable implements Runnable {
    final TestSelfSticker.StickerTestMenu menu;

    ClearStickerDirRunnable(TestSelfSticker.StickerTestMenu menu) {
        this.menu = menu;
    }

    public void run() {
        File stampDir = new File(StorageDirectories.getStampDirectory());
        ImageUtils.deleteRecursively(stampDir);
    }
}
