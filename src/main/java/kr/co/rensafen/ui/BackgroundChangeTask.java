/*
 * Timer task that hands the activity's pendingRunnable to the UI thread each time the timer fires.
 */
package kr.co.rensafen.ui;

import java.util.TimerTask;

class BackgroundChangeTask extends TimerTask {
    final InstallActivity activity;

    BackgroundChangeTask(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(this.activity.pendingRunnable);
    }
}
