/*
 * Runnable that shows a toast after a failed member removal. retCode -10 shows the permission
 * message. Every other code, including the -1 default from MemberReceiver, shows the network
 * message.
 */
package kr.co.rensafen.social.ui;

import android.widget.Toast;

import kr.co.rensafen.R;

class MemberRemoveFailedTask implements Runnable {
	final MemberReceiver receiver;
	private final int retCode;

	MemberRemoveFailedTask(MemberReceiver receiver, int retCode) {
		this.receiver = receiver;
		this.retCode = retCode;
	}

    @Override
    public void run() {
        if (this.retCode == -10) {
            Toast.makeText(this.receiver.activity, this.receiver.activity.getString(R.string.request_failed_reason_permission), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.receiver.activity, this.receiver.activity.getString(R.string.exit_moim_failed_reason_network), Toast.LENGTH_LONG).show();
        }
    }
}
