/*
 * Broadcast receiver that shows a short toast and then calls imageViewPush on the activity's
 * csView when it receives a broadcast.
 */
package com.mellevel.testjarapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class DownloadCompleteReceiver extends BroadcastReceiver {
    final TictocCSActivity activity;

    DownloadCompleteReceiver(TictocCSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "download completed", Toast.LENGTH_SHORT).show();
        activity.csView.imageViewPush();
    }
}
