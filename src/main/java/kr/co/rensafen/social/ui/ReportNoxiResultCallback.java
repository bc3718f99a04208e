/*
 * Turns the report request's result into feedback on the report screen. Progress is hidden first,
 * and code 0 posts ReportNoxiDoneTask. Any other code picks a toast message: -20 for an already
 * submitted report, -4 for a missing post, or the generic failure message for the rest.
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;
import android.content.Intent;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;

class ReportNoxiResultCallback implements ResultCallback {
	final SocialReportNoxiActivity activity;

    ReportNoxiResultCallback(SocialReportNoxiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int rcode, Object retObj, Object listener) {
        this.activity.hideProgress();
        if (rcode == 0) {
            this.activity.runOnUiThread(new ReportNoxiDoneTask(this));
            return;
        }
        int remsg = R.string.social_report_request_fail;
        boolean fin = false;
        switch (rcode) {
            case -20:
                remsg = R.string.social_report_already_submit;
                break;
            case -4:
                remsg = R.string.social_report_post_does_not_exist;
                // Only -4 sets fin, which returns a dirty=true extra with RESULT_OK and finishes
                // the screen.
                fin = true;
                break;
        }
        if (fin) {
            Intent intent = new Intent();
            intent.putExtra("dirty", fin);
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
        }
        // The toast is still posted after finish(), so -4 both closes the screen and shows the
        // missing-post message.
        this.activity.runOnUiThread(new ReportNoxiToastTask(this, remsg));
    }
}
