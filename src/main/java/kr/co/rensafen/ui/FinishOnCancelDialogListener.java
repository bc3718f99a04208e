/*
 * Closes the MessengerMain activity when the dialog it is attached to is cancelled, for example by
 * the back key.
 */
package kr.co.rensafen.ui;

import android.content.DialogInterface;

class FinishOnCancelDialogListener implements DialogInterface.OnCancelListener {
	final MessengerMain activity;
	
	FinishOnCancelDialogListener(MessengerMain activity) {
		this.activity = activity;
	}
	
	public void onCancel(DialogInterface dialog) {
        activity.finish();
	}	
}
