/*
 * OK button handler for the device-not-supported message shown by BroadcastMsgDialog; a click just
 * closes that message dialog.
 */
package kr.co.rensafen.ui.broadcastmsg;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class NotSupportedOkListener implements View.OnClickListener {
	private final MessageDialog notSupportedDialog;

	NotSupportedOkListener(BroadcastMsgDialog dialog, MessageDialog notSupportedDialog) {
		this.notSupportedDialog = notSupportedDialog;
	}

	@Override
	public void onClick(View v) {
		notSupportedDialog.dismiss();
	}
}
