package kr.co.rensafen.sticker.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Result handler for one holder's async image. It puts the bitmap into the ImageView passed as
 * extra, then swaps the spinner for the image.
 */
class SelfStickerImageCallback implements ResultCallback {
    final SelfStickerAdapter adapter;
    private final SelfStickerAdapter.SelfStickerHolder s;

    SelfStickerImageCallback(SelfStickerAdapter adapter, SelfStickerAdapter.SelfStickerHolder s) {
        this.adapter = adapter;
        this.s = s;
    }

    @Override
    public void onResult(int resultCode, Object data, Object extra) {
        if (s.progress == null || s.image == null) {
            return;
        }
        // Results with no bitmap, or whose extra is not an ImageView, are ignored, and the spinner
        // stays visible.
        if (data != null && extra != null && extra instanceof ImageView ) {
            ((ImageView) extra).setImageBitmap((Bitmap)data);
            s.progress.setVisibility(View.INVISIBLE);
            s.image.setVisibility(View.VISIBLE);
        }
    }
}
