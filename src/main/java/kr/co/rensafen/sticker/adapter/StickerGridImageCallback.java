package kr.co.rensafen.sticker.adapter;

import android.view.View;

import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Whatever the result code or data, this hides the spinner and shows the image of the holder it
 * was made for.
 */
class StickerGridImageCallback implements ResultCallback {
    final StickerGridAdapter adapter;
    private final StickerGridAdapter.StickerViewHolder h;

    StickerGridImageCallback(StickerGridAdapter adapter, StickerGridAdapter.StickerViewHolder h) {
        this.adapter = adapter;
        this.h = h;
    }

    @Override
    public void onResult(int resultCode, Object data, Object extra) {
        if (h.progress == null || h.image == null) {
            return;
        }
        h.progress.setVisibility(View.INVISIBLE);
        h.image.setVisibility(View.VISIBLE);
    }
}
