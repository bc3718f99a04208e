/*
 * Runnable that acquires the activity's wake lock only if it exists and is not already held, so
 * repeated runs do not acquire it again.
 */
package kr.co.rensafen.ui.voip;

class PopupWakeLockRunnable implements Runnable {
    final MvoipPopupActivity activity;

    PopupWakeLockRunnable(MvoipPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.wakeLock != null && !activity.wakeLock.isHeld()) {
            activity.wakeLock.acquire();
        }
    }
}
