/*
 * Posted by setupList, so the list redraws and the adapter refreshes after setup has finished.
 */
package kr.co.rensafen.ui.group;

class ListRefreshRunnable implements Runnable {
	final PickFriendsFragment parent;

	ListRefreshRunnable(PickFriendsFragment parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.listView.invalidate();
		parent.adapter.notifyDataSetChanged();
	}
}
