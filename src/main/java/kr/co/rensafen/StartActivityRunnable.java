package kr.co.rensafen;

import android.app.Activity;
import android.content.Intent;

/**
 * Launches the given intent from the activity, then finishes that activity so it closes once the
 * next screen starts.
 */
class StartActivityRunnable implements Runnable {
    private final Activity activity;
	private final Intent intent;

	StartActivityRunnable(Activity activity, Intent intent) {
        this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run() {
        activity.startActivity(intent);
        activity.finish();
	}
}
