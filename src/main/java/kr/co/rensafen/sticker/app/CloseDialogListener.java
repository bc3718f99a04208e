/*
 * Click handler for a MessageDialog button that only dismisses the dialog. HideDialogListener
 * differs: it hides the dialog, which keeps the instance around to be shown again.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class CloseDialogListener implements View.OnClickListener {
	
	final SelfStickerCompleteActivity activity;
	
	private final MessageDialog dialog;
	
	CloseDialogListener(SelfStickerCompleteActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
