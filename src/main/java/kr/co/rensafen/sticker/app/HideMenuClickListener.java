/*
 * Dismisses the photo editor's confirmDialog; the field is read at click time, so it must be set
 * before the tap.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

class HideMenuClickListener implements View.OnClickListener {

	final PhotosStickerEditActivity activity;

	HideMenuClickListener(PhotosStickerEditActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
	}
}
