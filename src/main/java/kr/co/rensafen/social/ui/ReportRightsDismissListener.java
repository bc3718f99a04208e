/*
 * Dismiss listener for the rights report screen. Closing the dialog sets RESULT_OK with no data
 * Intent, then calls the activity's finishActivity(false).
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;
import android.content.DialogInterface;

class ReportRightsDismissListener implements DialogInterface.OnDismissListener {
	final SocialReportRightsActivity activity;

	ReportRightsDismissListener(SocialReportRightsActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finishActivity(false);
    }
}
