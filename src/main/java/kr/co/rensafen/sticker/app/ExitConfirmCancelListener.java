/*
 * Only dismisses the confirm dialog, so the screen and its marks stay as they were.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

/**
 * Stay on the cut screen.
 */
class ExitConfirmCancelListener implements View.OnClickListener {

	final SelfStickerCutActivity activity;

	ExitConfirmCancelListener(SelfStickerCutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
	}
}
