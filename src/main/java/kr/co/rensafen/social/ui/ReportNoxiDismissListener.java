/*
 * Dismiss listener for the report screen. When the dialog closes it sets RESULT_OK with an empty
 * Intent, then calls the activity's finishActivity(false).
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ReportNoxiDismissListener implements DialogInterface.OnDismissListener {
	final SocialReportNoxiActivity activity;

	ReportNoxiDismissListener(SocialReportNoxiActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.setResult(Activity.RESULT_OK, new Intent());
        this.activity.finishActivity(false);
    }
}
