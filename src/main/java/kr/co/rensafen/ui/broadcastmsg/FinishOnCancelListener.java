/*
 * Finishes the activity when the dialog it is attached to is cancelled.
 */
package kr.co.rensafen.ui.broadcastmsg;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	
	final BroadCastMsgActivity activity;
	
	FinishOnCancelListener(BroadCastMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
	
}
