/*
 * The dialog is dismissed first, and then exitEditor leaves the screen without keeping the marks.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

/**
 * Leave the cut screen, dropping the marks.
 */
class ExitConfirmOkListener implements View.OnClickListener {

	final SelfStickerCutActivity activity;

	ExitConfirmOkListener(SelfStickerCutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
		activity.exitEditor();
	}
}
