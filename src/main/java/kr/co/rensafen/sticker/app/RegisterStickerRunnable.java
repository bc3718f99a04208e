/*
 * Debug task that queues a sticker registration with SocialTaskQueue using fixed sample values,
 * the device's language code as country, and a callback that ignores the result.
 */
package kr.co.rensafen.sticker.app;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;

class RegisterStickerRunnable implements Runnable {
    final TestSelfSticker.StickerTestMenu menu;

    RegisterStickerRunnable(TestSelfSticker.StickerTestMenu menu) {
        this.menu = menu;
    }

    public void run() {
        String uniqueString = "abcdefghijklmn";
        String fileId = "abcdefghijklmn_1@kr";
        String checksum = "checksum";
        int category = 0;
        char subType = 'S';
        int width = 17;
        int height = 0;
        int framsPerSec = 3;
        String version = "";
        // getLanguage on the configuration locale yields a language code such as en or ko, not a
        // country name.
        String country = SessionManager.getContext().getResources().getConfiguration().locale.getLanguage();
        String filter = "Y";
        ResultCallback callback = new EmptyRegisterCallback(this);
        SocialTaskQueue.addSticker(uniqueString, fileId, checksum, category, subType, width, height,
                framsPerSec, version, country, filter, callback);
    }
}
