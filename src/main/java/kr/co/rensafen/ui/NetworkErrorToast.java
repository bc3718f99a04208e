/*
 * Runnable that shows a short toast asking the user to check the network.
 */
package kr.co.rensafen.ui;

import android.app.Activity;
import android.widget.Toast;

import kr.co.rensafen.R;

class NetworkErrorToast implements Runnable {

    /**
     * The owner callback is kept, but only the activity passed alongside it is used to show the
     * toast.
     */
    final InviteResultCallback owner;
    private final Activity activity;

    NetworkErrorToast(InviteResultCallback inviteResultCallback, Activity activity) {
        this.owner = inviteResultCallback;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The activity passed at construction is the toast context, and LENGTH_SHORT keeps the
        // message brief.
        Toast.makeText(this.activity, R.string.check_network_please, Toast.LENGTH_SHORT).show();
    }

}
