/*
 * Wraps the activity's refreshAccountInfo call in a Runnable, so it can be handed to anything that
 * runs tasks.
 */
package kr.co.rensafen.ui.account;

class ActivityRefreshRunnable implements Runnable {
    final AccountManageActivity activity;

    ActivityRefreshRunnable(AccountManageActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.refreshAccountInfo();
    }
}
