/*
 * Passes the view's start-for-result callback to the activity, with uiType as the request code, so
 * the result comes back through TictocCSActivity.onActivityResult.
 */
package com.mellevel.testjarapplication;

import android.content.Intent;

import com.fenlevia.sa.sat.skp.view.csinfraView;

class ActivityStartForResultAdapter implements csinfraView.activityStartForResultListener {
    final TictocCSActivity activity;

    ActivityStartForResultAdapter(TictocCSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityStartForResult(Intent intent, int uiType) {
        activity.startActivityForResult(intent, uiType);
    }
}
