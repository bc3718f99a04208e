/*
 * Timer callback that runs off the UI thread and posts the activity's countdownRunnable to the UI
 * thread, where views may be updated.
 */
package kr.co.rensafen.ui.account;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final AccountMdnActivity activity;

    CountdownTask(AccountMdnActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.runOnUiThread(this.activity.countdownRunnable);
    }
}
