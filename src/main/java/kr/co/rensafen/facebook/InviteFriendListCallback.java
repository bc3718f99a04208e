package kr.co.rensafen.facebook;

import java.util.List;

import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Receives the loaded friend list and moves the list and adapter update onto the UI thread.
 */
class InviteFriendListCallback implements ResultCallback {
	final InviteFacebookFriendActivity activity;
	
	InviteFriendListCallback(InviteFacebookFriendActivity activity) {
		this.activity = activity;
	}
	/**
	 * Updates the list view adapter with the loaded friends.
	 * 
	 * @param object
	 *            List of friends.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onResult(int resultCode, Object object, Object reserved) {
		// Any non-list object fails here with ClassCastException. A null object is passed through.
		final List<FacebookManager.FacebookFriend> data = (List<FacebookManager.FacebookFriend>) object;
		/**
		 * The list view is updated on the UI thread.
		 */
		activity.runOnUiThread(new FriendListUpdater(this, data));

	}
}
