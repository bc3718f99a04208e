/*
 * Cancel handler for the location agreement dialog: it only closes that dialog and stores no
 * agreement, so the next location tap asks again.
 */
package kr.co.rensafen.ui.broadcastmsg;

import android.view.View;

import kr.co.rensafen.ui.dialog.LocationAgreementDialog;

class LocationAgreeCancelListener implements View.OnClickListener {
	private final LocationAgreementDialog agreementDialog;

	LocationAgreeCancelListener(BroadcastMsgDialog dialog, LocationAgreementDialog agreementDialog) {
		this.agreementDialog = agreementDialog;
	}

	@Override
	public void onClick(View v) {
		agreementDialog.dismiss();
	}
}
