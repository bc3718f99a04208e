/*
 * Agree handler for the location agreement dialog: it stores the agreement flag in preferences,
 * launches attachment type 4 and then dismisses the dialog.
 */
package kr.co.rensafen.social.ui.editor;

import android.content.Context;
import android.view.View;

import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.dialog.LocationAgreementDialog;

class LocationAgreementClickListener implements View.OnClickListener {
	final SocialPostActivity activity;
	private final Context context;
	private final LocationAgreementDialog dialog;
	LocationAgreementClickListener(SocialPostActivity activity, Context context, LocationAgreementDialog dialog) {
		this.activity = activity;
		this.context = context;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		// The flag is written before launchAttachment runs, so the stored agreement is already in
		// place when the attachment starts.
		PrefManager.getInstance().putBoolean(this.context, "agreement.location.dialog", true);
		activity.launchAttachment(4,  false, false);
		
		this.dialog.dismiss();
	}
}
