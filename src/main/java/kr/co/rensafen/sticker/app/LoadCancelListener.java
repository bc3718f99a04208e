package kr.co.rensafen.sticker.app;

import android.content.DialogInterface;

/**
 * Cancelling the wait while the cut is made drops its result, so the screen stays.
 */
class LoadCancelListener implements DialogInterface.OnCancelListener {

	final SelfStickerCutActivity activity;

	LoadCancelListener(SelfStickerCutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.handler.removeMessages(1);
	}
}
