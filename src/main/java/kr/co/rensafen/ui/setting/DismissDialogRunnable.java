/*
 * Dismisses managed dialog 1 on the profile input screen. If dismissDialog throws, for example
 * because that dialog was never shown, only the stack trace is logged.
 */
package kr.co.rensafen.ui.setting;

class DismissDialogRunnable implements Runnable {
    final ProfileInputActivity activity;

    DismissDialogRunnable(ProfileInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.dismissDialog(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
