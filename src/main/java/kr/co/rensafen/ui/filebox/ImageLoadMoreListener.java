/*
 * Callback for further pages of image boxes, run only on the main thread. A non-empty list is
 * appended to the cache. The page counter is then derived from the new cache size, and the grid is
 * refreshed.
 */
package kr.co.rensafen.ui.filebox;

import kr.co.rensafen.ui.data.DataFileBox;
import android.os.Looper;

import java.util.LinkedList;

import kr.co.rensafen.social.controller.ResultCallback;

class ImageLoadMoreListener implements ResultCallback {
    final FrgTicTocBoxImage fragment;

    ImageLoadMoreListener(FrgTicTocBoxImage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int resultCode, Object result, Object item) {
        if (Looper.myLooper() != Looper.getMainLooper())
            return;

        LinkedList<DataFileBox> list = (LinkedList<DataFileBox>) result;
        if (list != null && !list.isEmpty()) {
            FileBoxCache.addFileBoxes(list, fragment.getFragmentIndex());
            int count = FileBoxCache.countFileBoxes(fragment.itemCount);
            // The page is the cache count divided by pageSize, with a floor of 1. With a pageSize
            // of 20, 15 boxes give page 1 and 45 boxes give 45 / 20 = 2.
            fragment.page = count < fragment.pageSize ? 1 : count
                    / fragment.pageSize;
            fragment.gridAdapter.notifyDataSetChanged();
        }
    }
}
