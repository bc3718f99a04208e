/*
 * Handles the cancel button of the location agreement dialog. It only closes the dialog, so no
 * flag is stored and the next map tap asks again.
 */
package kr.co.rensafen.hug.ui;

import android.view.View;

import kr.co.rensafen.ui.dialog.LocationAgreementDialog;

class HugLocationCancelListener implements View.OnClickListener {
	private final LocationAgreementDialog dialog;
	final HugAttachPagerAdapter adapter;

	HugLocationCancelListener(HugAttachPagerAdapter adapter, LocationAgreementDialog dialog) {
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
