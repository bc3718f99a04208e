package kr.co.rensafen.ui;

import android.app.Activity;
import android.widget.Toast;

import kr.co.rensafen.R;

/**
 * Runnable that shows the invitation-sent toast using the given activity; Toast.show needs a
 * Looper thread.
 */
class DismissDialogSuccess implements Runnable {
	final DismissDialogCallback host;
	private final Activity activity;

	DismissDialogSuccess(DismissDialogCallback host, Activity activity) {
		this.host = host;
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity, R.string.complete_to_send_invitation, Toast.LENGTH_SHORT).show();
	}
}
