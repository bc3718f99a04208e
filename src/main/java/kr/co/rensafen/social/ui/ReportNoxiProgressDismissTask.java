/*
 * Runnable that dismisses the report screen's progress dialog only if it exists and is showing. A
 * repeat call finds it not showing, and any exception is swallowed.
 */
package kr.co.rensafen.social.ui;

class ReportNoxiProgressDismissTask implements Runnable {
	final SocialReportNoxiActivity activity;

	ReportNoxiProgressDismissTask(SocialReportNoxiActivity activity) {
		this.activity = activity;
	}

    @Override
    public void run() {
        try {
            if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
