/*
 * Result callback for the test sticker registration that ignores the result code, data and extra.
 */
package kr.co.rensafen.sticker.app;

import kr.co.rensafen.social.controller.ResultCallback;

class EmptyRegisterCallback implements ResultCallback {
    final RegisterStickerRunnable task;

    EmptyRegisterCallback(RegisterStickerRunnable task) {
        this.task = task;
    }

    public void onResult(int result, Object data, Object extra) {
    }
}
