/*
 * Shows managed dialog 1 on the profile input screen, the same ID that DismissDialogRunnable
 * dismisses. Any exception is logged.
 */
package kr.co.rensafen.ui.setting;

class ShowDialogRunnable implements Runnable {
    final ProfileInputActivity activity;

    ShowDialogRunnable(ProfileInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.showDialog(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
