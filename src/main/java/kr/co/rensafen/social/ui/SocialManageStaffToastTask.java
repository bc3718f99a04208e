/*
 * Shows a long toast on the staff screen with the network-failure text; the receiver posts it when
 * a master change fails.
 */
package kr.co.rensafen.social.ui;

import android.widget.Toast;

import kr.co.rensafen.R;

class SocialManageStaffToastTask implements Runnable {

	final SocialManageStaffReceiver receiver;
	
	SocialManageStaffToastTask(SocialManageStaffReceiver receiver) {
		super();
		this.receiver = receiver;
	}

	@Override
	public void run() {
		Toast.makeText(receiver.activity,
				receiver.activity.getString(R.string.social_update_privilege_failed_reason_network),
				Toast.LENGTH_LONG).show();
	}
}
