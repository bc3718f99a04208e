/*
 * Finishes the MessageSearchActivity when its dialog is cancelled, so cancelling the dialog also
 * leaves the search screen.
 */
package kr.co.rensafen.ui;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	final MessageSearchActivity activity;
	
	FinishOnCancelListener(MessageSearchActivity activity) {
		this.activity = activity;
	}
	
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
