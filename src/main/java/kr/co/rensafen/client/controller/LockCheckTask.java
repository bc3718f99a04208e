/*
 * Delayed lock check run by LockManager.lockDelayed that calls LockManager.isHomeScreen for its
 * effect on the locked flag, logging any exception.
 */
package kr.co.rensafen.client.controller;

import android.app.Activity;

import kr.co.rensafen.ui.AlarmNotifier;

class LockCheckTask implements Runnable {
    private final boolean useSafeCheck;

    private final Activity activity;

    LockCheckTask(boolean useSafeCheck, Activity activity) {
        this.useSafeCheck = useSafeCheck;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (useSafeCheck) {
                // With useSafeCheck, the check is skipped when AlarmNotifier reports screen on and
                // app foreground; the return value of isHomeScreen is ignored.
                if (!AlarmNotifier.isScreenOnAndAppForeground()) {
                    LockManager.isHomeScreen(activity);
                }
            } else {
                LockManager.isHomeScreen(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
