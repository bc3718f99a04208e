/*
 * Result callback that only logs the add-sticker result code as a warning under the sticker tag,
 * ignoring the data and extra arguments.
 */
package kr.co.rensafen.sticker.app;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.social.controller.ResultCallback;

class AddStickerLogCallback implements ResultCallback {
    final TestSelfSticker.StickerTestMenu menu;

    AddStickerLogCallback(TestSelfSticker.StickerTestMenu menu) {
        this.menu = menu;
    }

    public void onResult(int result, Object data, Object extra) {
        DebugLog.warn("sticker", "add sticker : " + result);
    }
}
