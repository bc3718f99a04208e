/*
 * Passes the view's activity-start callback to TictocCSActivity.startActivity, so the view can
 * launch plain intents.
 */
package com.mellevel.testjarapplication;

import android.content.Intent;

import com.fenlevia.sa.sat.skp.view.csinfraView;

class ActivityStartAdapter implements csinfraView.activityStartListener {
    final TictocCSActivity activity;

    ActivityStartAdapter(TictocCSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityStart(Intent intent) {
        activity.startActivity(intent);
    }
}
