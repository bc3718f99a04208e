/*
 * Scroll listener that starts loading the next page of file boxes when the list is scrolled down
 * to its end. It reads and updates the fragment's lastFirstVisible, lastPageReached, fetching and
 * scrollY fields.
 */
package kr.co.rensafen.ui.filebox;

import android.widget.AbsListView;

import kr.co.rensafen.DebugLog;

class TictocBoxScrollListener implements AbsListView.OnScrollListener {
    final FrgTictocBox fragment;

    TictocBoxScrollListener(FrgTictocBox fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Scrolling up, or not moving, only records the first visible row. A page load is
        // considered only on downward movement.
        if (fragment.lastFirstVisible >= firstVisibleItem) {
            fragment.lastFirstVisible = firstVisibleItem;

        } else {
            if (!fragment.lastPageReached) {

                // reached the bottom while scrolling down: load the next page
                if (totalItemCount > 0 && firstVisibleItem > 0
                        && ((firstVisibleItem + visibleItemCount) >= totalItemCount)
                        && !fragment.fetching) {
                    DebugLog.info("mira.tictocbox.db",
                            fragment.lastMessageId + "");

                    // Example: with 20 rows, first row 12 and 8 visible, 12 + 8 >= 20, so a
                    // LoadFilesTask with code 2 starts unless fetching is set. A list whose first
                    // row is 0 never pages.
                    fragment.new LoadFilesTask(fragment.fileListCallback, 2).execute();

                }

                fragment.lastFirstVisible = firstVisibleItem;
                fragment.scrollY = view.getScrollY();
            }
        }
    }
}
