/*
 * Scroll listener that starts loading the next page of image boxes when the grid is scrolled down
 * to its end. It uses the fragment's lastFirstVisible, lastPageReached and fetching fields to
 * decide, then records the new scroll position.
 */
package kr.co.rensafen.ui.filebox;

import android.widget.AbsListView;

import kr.co.rensafen.DebugLog;

class ImageScrollListener implements AbsListView.OnScrollListener {
    final FrgTicTocBoxImage fragment;

    ImageScrollListener(FrgTicTocBoxImage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Scrolling up, or not moving, only records the first visible row. Paging is considered
        // only when the first visible row has moved down.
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

                    // Example: with 40 rows, first row 32 and 8 visible, 32 + 8 >= 40, so a task
                    // with code 2 starts unless a fetch is running. Because firstVisibleItem must
                    // be above 0, a list that fits on screen never pages.
                    fragment.new LoadFileBoxTask(fragment.pageListener ,
                            2)
                            .execute();
                }

                fragment.scrollY = view.getScrollY();
                fragment.lastFirstVisible = firstVisibleItem;
            }
        }
    }
}
