/*
 * Closes the photo sticker editor whenever the dialog this listener is attached to is cancelled.
 */
package kr.co.rensafen.sticker.app;

import android.content.DialogInterface;

class PhotosCancelFinishListener implements DialogInterface.OnCancelListener {

	final PhotosStickerEditActivity activity;

	PhotosCancelFinishListener(PhotosStickerEditActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
