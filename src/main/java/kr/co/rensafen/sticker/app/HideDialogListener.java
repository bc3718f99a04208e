/*
 * Click handler for a MessageDialog button that hides the dialog rather than dismissing it. The
 * same dialog instance stays available to show again.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class HideDialogListener implements View.OnClickListener {
	
	final SelfStickerCompleteActivity activity;
	
	private final MessageDialog dialog;
	
	HideDialogListener(SelfStickerCompleteActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.hide();
	}
}
