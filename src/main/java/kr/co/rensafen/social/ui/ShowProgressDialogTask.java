/*
 * Shows dialog 100 on the search activity. HideProgressDialogTask removes the same id.
 */
package kr.co.rensafen.social.ui;

class ShowProgressDialogTask implements Runnable {
    final SocialSearchPostActivity activity;

    ShowProgressDialogTask(SocialSearchPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showDialog(100);
    }
}
