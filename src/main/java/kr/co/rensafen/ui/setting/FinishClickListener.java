/*
 * Closes the brand buddy name input screen when the view it is set on is clicked.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ProfileInputNameForBrandBuddyActivity activity;

    FinishClickListener(ProfileInputNameForBrandBuddyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
