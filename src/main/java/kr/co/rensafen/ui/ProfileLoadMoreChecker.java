/*
 * Posted by ProfileListScroller when the grid had no visible items. It runs once the grid has laid
 * out: if the last visible item is the adapter's final one and the source reports more items, it
 * calls refreshAlbum.
 */
package kr.co.rensafen.ui;

class ProfileLoadMoreChecker implements Runnable {

    final ProfileListScroller parent;

    ProfileLoadMoreChecker(ProfileListScroller profileListScroller) {
        this.parent = profileListScroller;
    }

    @Override
    public void run() {
        // Reload the album when the last item is already on screen
        if (parent.parent.parent.activity.gridView != null) {
            // Still -1 means nothing is laid out yet, and no reload is triggered.
            if (parent.parent.parent.activity.gridView.getLastVisiblePosition() != -1) {
                // Example: with 12 items, position 11 must be visible. getCurrentAdapter must be
                // non-null here.
                if (parent.parent.parent.activity.gridView.getLastVisiblePosition() == parent.parent.parent.activity.getCurrentAdapter().getCount() - 1) {
                    if (parent.parent.parent.activity.getCurrentSource().hasMore()) {
                        parent.parent.parent.activity.refreshAlbum();
                    }
                }
            }
        }
    }
}
