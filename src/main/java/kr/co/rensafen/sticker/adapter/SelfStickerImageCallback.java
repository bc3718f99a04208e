/*
 * Finishes an asynchronous self-sticker image load for one holder: it puts the bitmap into the
 * ImageView passed as extra and replaces the spinner with the image.
 */
package kr.co.rensafen.sticker.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import kr.co.rensafen.social.controller.ResultCallback;

class SelfStickerImageCallback implements ResultCallback {
    final SelfStickerAdapter adapter;
    private final SelfStickerAdapter.SelfStickerHolder holder;

    SelfStickerImageCallback(SelfStickerAdapter adapter, SelfStickerAdapter.SelfStickerHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onResult(int resultCode, Object data, Object extra) {
        // Null fields mean clearHolders has recycled the holder, so the result is dropped.
        if (holder.progress == null || holder.image == null) {
            return;
        }
        // The state only changes when data is present and extra is an ImageView, so a failed load
        // leaves the spinner showing.
        if (data != null && extra != null && extra instanceof ImageView ) {
            ((ImageView) extra).setImageBitmap((Bitmap)data);
            holder.progress.setVisibility(View.INVISIBLE);
            holder.image.setVisibility(View.VISIBLE);
        }
    }
}
