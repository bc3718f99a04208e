/*
 * Cancel handler for a dialog of SelfStickerCompleteActivity. Cancelling clears the auth handlers
 * held by ChatJobQueue and then finishes the activity.
 */
package kr.co.rensafen.sticker.app;

import android.content.DialogInterface;

import kr.co.rensafen.client.controller.ChatJobQueue;

class CancelDialogListener implements DialogInterface.OnCancelListener {
	
	final SelfStickerCompleteActivity activity;
	
	CancelDialogListener(SelfStickerCompleteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		ChatJobQueue.clearAuthHandlers();
		activity.finish();
	}
}
