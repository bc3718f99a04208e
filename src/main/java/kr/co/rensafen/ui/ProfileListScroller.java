/*
 * Posted by ProfileListUpdater with a 500 ms delay for tab 10. It refreshes the current adapter
 * and queues a load-more check if the grid has no visible items yet. In album mode it scrolls the
 * grid by 100 px unless the grid is at the top, and hides the scroll hint.
 */
package kr.co.rensafen.ui;

import android.widget.BaseAdapter;

class ProfileListScroller implements Runnable {

    final ProfileListUpdater parent;

    ProfileListScroller(ProfileListUpdater profileListUpdater) {
        this.parent = profileListUpdater;
    }

    @Override
    public void run() {
        if (parent.parent.activity.gridView != null) {
            BaseAdapter adapter = parent.parent.activity.getCurrentAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // -1 means no item is laid out yet, so the check is posted to the grid's queue to
                // run after this pass.
                if (parent.parent.activity.gridView.getLastVisiblePosition() == -1) {
                    parent.parent.activity.gridView.post(new ProfileLoadMoreChecker(this));
                }
            }
            if (parent.parent.activity.albumPosition == ProfileActivity.MODE_ALBUM) {
                // smoothScrollBy moves the grid 100 px over 200 ms; it runs only when the first
                // visible position is not 0.
                if (parent.parent.activity.gridView.getFirstVisiblePosition() != 0) {
                    parent.parent.activity.gridView.smoothScrollBy(100, 200);
                }
                parent.parent.activity.hideScrollHint();
            }
        }
    }
}
