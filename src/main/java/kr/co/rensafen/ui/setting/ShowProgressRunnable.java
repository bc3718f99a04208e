/*
 * Shows managed dialog 2000 on the profile edit screen; DismissProgressRunnable closes it.
 */
package kr.co.rensafen.ui.setting;

class ShowProgressRunnable implements Runnable {
    final ProfileEditActivity activity;
    ShowProgressRunnable(ProfileEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.showDialog(2000);
    }
}
