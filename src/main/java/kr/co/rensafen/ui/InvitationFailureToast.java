/*
 * Runnable that shows a short toast with the fail_to_send_invitation string, using the Activity
 * passed in as its context; run needs a Looper thread.
 */
package kr.co.rensafen.ui;

import android.app.Activity;
import android.widget.Toast;

import kr.co.rensafen.R;

class InvitationFailureToast implements Runnable {
    final DismissDialogCallback host;
    private final Activity activity;

    InvitationFailureToast(DismissDialogCallback host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.fail_to_send_invitation, Toast.LENGTH_SHORT).show();
    }
}
