/*
 * Runs on the UI thread after a non-empty load from ProfileDataListener. It binds the current
 * adapter to the grid if needed, refreshes it, and swaps the empty text out for the grid with the
 * activity's animations. It does nothing unless gridView and emptyText are bound.
 */
package kr.co.rensafen.ui;

import android.view.View;
import android.widget.BaseAdapter;

class ProfileListUpdater implements Runnable {

    final ProfileDataListener parent;

    ProfileListUpdater(ProfileDataListener profileDataListener) {
        this.parent = profileDataListener;
    }

    @Override
    public void run() {
        if (parent.activity.gridView != null && parent.activity.emptyText != null) {
            BaseAdapter adapter = parent.activity.getCurrentAdapter();
            if (adapter != null) {
                // Compared by identity, so the same adapter is not bound a second time.
                if (parent.activity.gridView.getAdapter() != adapter) {
                    parent.activity.gridView.setAdapter(adapter);
                }
                // Tab 10 stores the source's item count and hands the refresh to
                // ProfileListScroller after 500 ms; any other tab refreshes at once.
                if (parent.activity.currentTab == 10) {
                    parent.activity.albumPosition = parent.activity.getCurrentSource().getCount();
                    parent.activity.gridView.postDelayed(new ProfileListScroller(this), 500L);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // With no adapter, the grid is given null.
                parent.activity.gridView.setAdapter(adapter);
            }
            // An INVISIBLE view keeps its layout space.
            if ((parent.activity.emptyText.getVisibility() == View.VISIBLE)) {
                // The text plays the activity's hide animation; text that is already hidden is
                // skipped.
                parent.activity.startAnimationIfEnabled(parent.activity.emptyText, parent.activity.getHideAnimation());
                parent.activity.emptyText.setVisibility(View.INVISIBLE);
            }
            // The grid fades in only when it is not visible yet, so repeated runs do not restart
            // the animation.
            if (parent.activity.gridView.getVisibility() != View.VISIBLE) {
                if (parent.activity.fadeInAnimation != null) {
                    parent.activity.startAnimationIfEnabled(parent.activity.gridView, parent.activity.fadeInAnimation);
                }
                parent.activity.gridView.setVisibility(View.VISIBLE);
            }
        }
    }
}
