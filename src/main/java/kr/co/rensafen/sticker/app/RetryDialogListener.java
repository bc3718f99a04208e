/*
 * Retry button handler: hides the dialog, restarts saveSticker() and shows dialog 2000, the same
 * dialog id that DismissProgressRunnable closes.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class RetryDialogListener implements View.OnClickListener {
	
	final SelfStickerCompleteActivity activity;
	
	private final MessageDialog dialog;
	
	RetryDialogListener(SelfStickerCompleteActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.hide();
		activity.saveSticker();
		activity.showDialog(2000);
	}
}
