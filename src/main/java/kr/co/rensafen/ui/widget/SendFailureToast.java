/*
 * Runnable that InviteSendResultCallback posts with runOnUiThread for its listed failure codes; it
 * shows the fail_to_send_invitation message as a short toast.
 */
package kr.co.rensafen.ui.widget;

import android.app.Activity;
import android.widget.Toast;

import kr.co.rensafen.R;

class SendFailureToast implements Runnable {
    
	final InviteSendResultCallback owner;

	private final Activity activity;

		SendFailureToast(InviteSendResultCallback owner, Activity ac) {
            this.owner = owner;
            this.activity = ac;
        }

        @Override
        public void run() {
            Toast.makeText(activity, R.string.fail_to_send_invitation, Toast.LENGTH_SHORT).show();
        }
    }
