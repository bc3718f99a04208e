/*
 * Click handler whose onClick does nothing. Attaching it makes a view clickable while the click
 * has no effect.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

	final PhotosStickerEditActivity activity;

	EmptyClickListener(PhotosStickerEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
