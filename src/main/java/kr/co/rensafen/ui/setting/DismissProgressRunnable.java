/*
 * Dismisses managed dialog 2000 on the profile edit screen, the same ID that ShowProgressRunnable
 * shows. A failure is only logged.
 */
package kr.co.rensafen.ui.setting;

class DismissProgressRunnable implements Runnable {
    final ProfileEditActivity activity;
    DismissProgressRunnable(ProfileEditActivity activity) {
        this.activity = activity;
    }
    @SuppressWarnings("deprecation")
    @Override
    public void run() {
        try {
            activity.dismissDialog(2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
