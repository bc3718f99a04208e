/*
 * Closes the owning movie sticker activity whenever the dialog this listener is attached to is
 * cancelled, for example with the back key.
 */
package kr.co.rensafen.sticker.app;

import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener {

	final MovieStickerMakeActivity activity;

	CancelFinishListener(MovieStickerMakeActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
