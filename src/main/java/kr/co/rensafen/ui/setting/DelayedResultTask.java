/*
 * Timer job that acts on a user ID check result on the Timer's background thread instead of the UI
 * thread.
 */
package kr.co.rensafen.ui.setting;

import android.app.Activity;

import java.util.TimerTask;

import kr.co.rensafen.ui.DataContainer;

class DelayedResultTask extends TimerTask {
    final ProfileInputReceiver receiver;
    private final boolean success;

    DelayedResultTask(ProfileInputReceiver receiver, boolean success) {
        this.receiver = receiver;
        this.success = success;
    }

    @Override
    public void run() {
        // The screen closes with RESULT_OK only when the check succeeded and
        // DataContainer.hasProfileId is 1. showIdTooShortError is called in every case, and when
        // the screen closes it runs after finish.
        if (success && DataContainer.hasProfileId == 1) {
            receiver.activity.setResult(Activity.RESULT_OK);
            receiver.activity.finish();
        }
        receiver.activity.showIdTooShortError();
    }
}
