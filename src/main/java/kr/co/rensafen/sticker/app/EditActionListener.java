/*
 * Click handler that asks PhotosStickerEditActivity to show its exit confirmation instead of
 * finishing directly.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

class EditActionListener implements View.OnClickListener {
	
	final PhotosStickerEditActivity activity;
	
	EditActionListener(PhotosStickerEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showExitConfirm();
	}
}
