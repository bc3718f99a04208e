package kr.co.rensafen.facebook;

/**
 * facebookUserId is read when the runnable runs, not when it is created.
 */
class InvitePostRunnable implements Runnable {
	final InviteFacebookFriendActivity activity;

	InvitePostRunnable(InviteFacebookFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FacebookManager.getInstance().sendInvite(activity.facebookUserId);
	}
}
