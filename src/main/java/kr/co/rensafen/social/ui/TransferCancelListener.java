/*
 * Receives cancel events from a dialog on the transfer screen and takes no action on them.
 */
package kr.co.rensafen.social.ui;

import android.content.DialogInterface;

class TransferCancelListener implements DialogInterface.OnCancelListener {

	final SocialTransferActivity activity;

	TransferCancelListener(SocialTransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

}
