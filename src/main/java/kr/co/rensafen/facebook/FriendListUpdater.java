/*
 * Runs on the UI thread to put a freshly loaded friend list into the invite activity, then hides
 * the loading dialog.
 */
package kr.co.rensafen.facebook;

import java.util.Collections;
import java.util.List;

class FriendListUpdater implements Runnable {
	final InviteFriendListCallback outer;
	private final List<FacebookManager.FacebookFriend> list;

	FriendListUpdater(InviteFriendListCallback outer, List<FacebookManager.FacebookFriend> data) {
		this.outer = outer;
		this.list = data;
	}

	@Override
	public void run() {
		// Skipped when the data or any activity list or adapter is null. friends gets a sorted
		// copy, so search filtering starts from the full set.
		if (list != null && outer.activity.friends != null && outer.activity.visibleFriends != null && outer.activity.adapter != null) {
			outer.activity.visibleFriends.clear();
			outer.activity.friends.clear();
			outer.activity.visibleFriends.addAll(list);
			Collections.sort(outer.activity.visibleFriends);
			outer.activity.friends.addAll(outer.activity.visibleFriends);
			outer.activity.adapter.notifyDataSetChanged();
		}

		// Dialog 1 is dismissed whether or not the lists changed. Any exception, such as for a
		// dialog never shown, is ignored.
		try {
			outer.activity.dismissDialog(1);
		} catch (Exception e) {
		}
	}
}
