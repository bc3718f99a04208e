/*
 * Runnable that shows a short network-failure toast for a privilege change, using the parent
 * callback's activity as its context.
 */
package kr.co.rensafen.social.ui;

import android.widget.Toast;

import kr.co.rensafen.R;

/**
 * Tells the user that the privilege change failed.
 */
class RequestFailedToast implements Runnable {
	final SocialManageStaffPrivilegeCallback parent;

	RequestFailedToast(SocialManageStaffPrivilegeCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		Toast.makeText(parent.activity, R.string.social_update_privilege_failed_reason_network, Toast.LENGTH_SHORT).show();
	}
}
