/*
 * Confirm handler for the location agreement dialog: it records the agreement, opens the map
 * through the broadcast dialog, then closes the agreement dialog.
 */
package kr.co.rensafen.ui.broadcastmsg;

import android.content.Context;
import android.view.View;

import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.dialog.LocationAgreementDialog;

class LocationAgreeClickListener implements View.OnClickListener {
	final BroadcastMsgDialog dialog;
	private final Context context;
	private final LocationAgreementDialog agreementDialog;

	LocationAgreeClickListener(BroadcastMsgDialog dialog, Context context, LocationAgreementDialog agreementDialog) {
		this.dialog = dialog;
		this.context = context;
		this.agreementDialog = agreementDialog;
	}

	@Override
	public void onClick(View v) {
		// Stored first so that later location taps skip the agreement dialog and open the map
		// directly.
		PrefManager.getInstance().putBoolean(context, "agreement.location.dialog", true);
		dialog.openLocationMap();
		agreementDialog.dismiss();
	}
}
