/*
 * Ends the loading state of a sticker grid cell when a thumbnail load reports back: it hides the
 * spinner and shows the image. If the holder has been recycled, its views are null and nothing
 * happens.
 */
package kr.co.rensafen.sticker.adapter;

import android.view.View;

import kr.co.rensafen.social.controller.ResultCallback;

class StickerGridImageCallback implements ResultCallback {
    final StickerGridAdapter adapter;
    private final StickerGridAdapter.StickerViewHolder holder;

    StickerGridImageCallback(StickerGridAdapter adapter, StickerGridAdapter.StickerViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onResult(int resultCode, Object data, Object extra) {
        if (holder.progress == null || holder.image == null) {
            return;
        }
        // This runs for any result code or data, so a failed load also reveals the image view.
        holder.progress.setVisibility(View.INVISIBLE);
        holder.image.setVisibility(View.VISIBLE);
    }
}
