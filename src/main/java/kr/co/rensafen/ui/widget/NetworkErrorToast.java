/*
 * Runnable that InviteSmsResultCallback posts with runOnUiThread; it shows the
 * check_network_please message as a short toast on the given activity.
 */
package kr.co.rensafen.ui.widget;

import android.app.Activity;
import android.widget.Toast;

import kr.co.rensafen.R;

class NetworkErrorToast implements Runnable {
	final InviteSmsResultCallback owner;

        private final Activity activity;

		NetworkErrorToast(InviteSmsResultCallback owner, Activity ac) {
            this.owner = owner;
            this.activity = ac;
        }

        @Override
        public void run() {
            Toast.makeText(activity, R.string.check_network_please, Toast.LENGTH_SHORT).show();
        }
    }
