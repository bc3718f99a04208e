/*
 * Save result callback that logs the result and forwards it to the page's UI handler as message 3,
 * carrying the result code, sticker id and file name.
 */
package kr.co.rensafen.sticker.app;

import android.os.Message;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.social.controller.ResultCallback;

class StickerAddCallback implements ResultCallback {
    final StickerEditPage page;

    StickerAddCallback(StickerEditPage page) {
        this.page = page;
    }

    public void onResult(int result, Object id, Object fileName) {
        DebugLog.warn("sticker", "add sticker result : " + result);
        Message msg = null;
        try {
            msg = this.page.uiHandler.obtainMessage(3, result, ((Integer) id).intValue(), fileName);
        } catch (Exception e) {
            // A null or non-Integer id turns the result into -10 with no file name, which
            // StickerSaveHandler reports as an upload error.
            msg = this.page.uiHandler.obtainMessage(3, -10, 0);
        }
        this.page.uiHandler.sendMessage(msg);
    }
}
