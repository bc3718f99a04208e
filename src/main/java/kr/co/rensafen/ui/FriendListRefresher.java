/*
 * Runnable that redraws the activity's friend list view, then tells its adapter the data changed.
 */
package kr.co.rensafen.ui;

class FriendListRefresher implements Runnable {
	
	final EditFriendListActivity activity;
	
	FriendListRefresher(EditFriendListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.friendListView.invalidate();
		activity.friendAdapter.notifyDataSetChanged();
	}
	
}
