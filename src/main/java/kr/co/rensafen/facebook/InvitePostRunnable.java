package kr.co.rensafen.facebook;

/**
 * Loads the friend list; InviteFriendListCallback puts it on the screen.
 */
class InvitePostRunnable implements Runnable {
	final InviteFacebookFriendActivity activity;

	InvitePostRunnable(InviteFacebookFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FacebookManager.getInstance().loadFriends(activity.listener);
	}
}
