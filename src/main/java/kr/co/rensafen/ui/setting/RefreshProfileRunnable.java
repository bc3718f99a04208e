/*
 * Refreshes the profile edit screen's texts through owner.activity; ProfileEditListener posts it
 * to the UI thread.
 */
package kr.co.rensafen.ui.setting;

class RefreshProfileRunnable implements Runnable {
    final ProfileEditListener owner;
    RefreshProfileRunnable(ProfileEditListener owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.activity.updateProfileTexts();
    }
}
