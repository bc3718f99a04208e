/*
 * Click handler for a dialog on SocialReportNoxiActivity. Each click only dismisses the
 * MessageDialog it was built with.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class ReportNoxiDialogCloseListener implements View.OnClickListener {
	final SocialReportNoxiActivity activity;
	private final MessageDialog dialog;

	ReportNoxiDialogCloseListener(SocialReportNoxiActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
