/*
 * Runnable posted to the UI thread that notifies the fragment's adapter and shows either the list
 * or the empty panel by item count; it does nothing when the fragment is detached or its adapter
 * released.
 */
package kr.co.rensafen.ui.widget;

class RoomListRefresher implements Runnable {
	final ChatFragmentFactory fragment;

	RoomListRefresher(ChatFragmentFactory fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.getActivity() != null && fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
			if (fragment.adapter.getCount() == 0) {
				fragment.showEmptyView();
			} else {
				fragment.showList();
			}
		}
	}
}
