/*
 * Removes the progress dialog with id 100, the one ShowProgressDialogTask shows, and drops any
 * exception the removal throws.
 */
package kr.co.rensafen.social.ui;

class HideProgressDialogTask implements Runnable {
    final SocialSearchPostActivity activity;

    HideProgressDialogTask(SocialSearchPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.removeDialog(100);
        } catch (Exception e) {
        }
    }
}
