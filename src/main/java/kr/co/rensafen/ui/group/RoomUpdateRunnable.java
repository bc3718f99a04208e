/*
 * Runs on the UI thread after a picker broadcast. It reloads the chat page's room list and tells
 * the pager adapter its data changed, and it does nothing when the adapter or the page-1 fragment
 * does not exist yet.
 */
package kr.co.rensafen.ui.group;

import kr.co.rensafen.DebugLog;

class RoomUpdateRunnable implements Runnable {
    final RoomUpdateReceiver receiver;

    RoomUpdateRunnable(RoomUpdateReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public void run() {
        DebugLog.debug("hatti.picker.broadcast", "room db updated...");

        if (receiver.activity.pagerAdapter != null
                && (RoomPickFragment) receiver.activity.pagerAdapter
                .getFragment(1) != null) {
            ((RoomPickFragment) receiver.activity.pagerAdapter
                    .getFragment(1))
                    .refreshList();
            receiver.activity.pagerAdapter.notifyDataSetChanged();
        }
    }
}
