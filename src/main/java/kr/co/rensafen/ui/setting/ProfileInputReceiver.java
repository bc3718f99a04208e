/*
 * Receives the broadcasts that end the profile ID steps and reacts on the profile input screen. A
 * processUserIdFinished broadcast either shows an error message or closes the screen with
 * RESULT_OK. A checkUserIdFinished broadcast passes its result to a DelayedResultTask, which runs
 * one second later on a Timer thread.
 */
package kr.co.rensafen.ui.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;

class ProfileInputReceiver extends BroadcastReceiver {
    final ProfileInputActivity activity;

    ProfileInputReceiver(ProfileInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(EventNames.processUserIdFinished)) {
            // showIdTooShortError is called first on every processUserIdFinished broadcast,
            // whatever its result.
            activity.showIdTooShortError();
            // A missing result extra counts as failure, and an empty or missing msg falls back to
            // the generic retry text.
            if (!intent.getBooleanExtra("result", false)) {
                String message = intent.getStringExtra("msg");
                if (TextUtils.isEmpty(message)) {
                    activity.resultText.setText(R.string.connect_failed_please_retry);
                } else {
                    activity.resultText.setText(message);
                }
                return;
            }
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if (action.equals(EventNames.checkUserIdFinished)) {
            boolean result = intent.getBooleanExtra("result", false);
            // A new Timer is made for each broadcast, and the result is acted on 1000 ms later,
            // after which the Timer is cancelled.
            final Timer timer = new Timer();
            final DelayedResultTask task = new DelayedResultTask(this, result);
            // The wrapper cancels the Timer in finally, so the Timer's thread ends even if the
            // task throws.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        timer.cancel();
                    }
                }
            }, 1000l);
        }
    }
}
