/*
 * Runnable that enables inviting only when canInvite is true and either allowInvite is set or the
 * current privilege is master.
 */
package kr.co.rensafen.social.ui;

class InviteButtonTask implements Runnable {
	final ReloadCallback callback;

	InviteButtonTask(ReloadCallback callback) {
		this.callback = callback;
	}

    @Override
    public void run() {
        this.callback.activity.setInviteEnabled(this.callback.activity.canInvite && (this.callback.activity.allowInvite || this.callback.activity.privilege.isMaster()));
    }
}
