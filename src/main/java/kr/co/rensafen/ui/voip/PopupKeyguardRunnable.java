/*
 * Runnable that disables the keyguard through the activity's keyguard lock when one exists, and
 * does nothing when it is null.
 */
package kr.co.rensafen.ui.voip;

class PopupKeyguardRunnable implements Runnable {
    final MvoipPopupActivity activity;

    PopupKeyguardRunnable(MvoipPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.keyguardLock != null) {
            activity.keyguardLock.disableKeyguard();
        }
    }
}
