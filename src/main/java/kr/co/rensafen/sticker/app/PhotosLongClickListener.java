/*
 * Long-press handler in the photo editor that calls onUnlinked and returns true, so the long press
 * is consumed.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

class PhotosLongClickListener implements View.OnLongClickListener {

	final PhotosStickerEditActivity activity;

	PhotosLongClickListener(PhotosStickerEditActivity instance) {
		this.activity = instance;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.onUnlinked();
		return true;
	}
}
