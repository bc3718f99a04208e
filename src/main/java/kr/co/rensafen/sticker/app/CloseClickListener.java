/*
 * Click handler that finishes the PhotosStickerEditActivity it holds at once, with no confirmation
 * and no result set here.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	
	final PhotosStickerEditActivity activity;
	
	CloseClickListener(PhotosStickerEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
