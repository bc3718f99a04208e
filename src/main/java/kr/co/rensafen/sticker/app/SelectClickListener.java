/*
 * Click handler that calls onUnlinked() on the PhotosStickerSelectActivity it holds, whichever
 * view was clicked.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

class SelectClickListener implements View.OnClickListener {
	
	final PhotosStickerSelectActivity activity;
	
	SelectClickListener(PhotosStickerSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onUnlinked();
	}
}
