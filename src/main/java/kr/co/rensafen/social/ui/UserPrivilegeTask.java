/*
 * UI-thread step that acts on a looked-up member privilege. A null result shows a network-failure
 * toast and stops. Otherwise the result is stored as targetPrivilege. One of three actions is then
 * chosen from the selected user and the current user's privilege.
 */
package kr.co.rensafen.social.ui;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;

class UserPrivilegeTask implements Runnable {
	final UserCallback callback;
	private final Object retObj;

	UserPrivilegeTask(UserCallback callback, Object retObj) {
		this.callback = callback;
		this.retObj = retObj;
	}

    @Override
    public void run() {
        if (this.retObj == null) {
            Toast.makeText(this.callback.activity, R.string.social_get_privilege_failed_reason_network, Toast.LENGTH_LONG).show();
            return;
        }
        this.callback.activity.targetPrivilege = (DataSocialPrivilege) this.retObj;
        // Status 0 is checked first and opens member dialog 1, whatever the privileges are.
        if (this.callback.activity.selectedUser.getStatus() == 0) {
            this.callback.activity.showMemberDialog(1);
        } else if (this.callback.activity.selectedUser.getLevel() < 10 && !this.callback.activity.privilege.isMaster() && this.callback.activity.privilege.isKickout()) {
            this.callback.activity.showMemberDialog(0);
        } else {
            this.callback.activity.openStaffManager(false);
        }
    }
}
