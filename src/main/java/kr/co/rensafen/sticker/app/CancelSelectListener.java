/*
 * Click handler that finishes the PhotosStickerSelectActivity it was built with, without setting
 * any result itself.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

class CancelSelectListener implements View.OnClickListener {
	
	final PhotosStickerSelectActivity activity;
	
	CancelSelectListener(PhotosStickerSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
