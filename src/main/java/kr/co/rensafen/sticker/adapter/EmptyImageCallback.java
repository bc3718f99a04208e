/*
 * A result callback that does nothing with any result. SelfStickerAdapter passes it when it queues
 * a sticker delete.
 */
package kr.co.rensafen.sticker.adapter;

import kr.co.rensafen.social.controller.ResultCallback;

class EmptyImageCallback implements ResultCallback {
    final SelfStickerAdapter adapter;

    EmptyImageCallback(SelfStickerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResult(int resultCode, Object data, Object extra) {
    }
}
